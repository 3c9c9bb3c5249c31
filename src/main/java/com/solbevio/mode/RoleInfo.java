/*
 * Holds one family member as a plain bean that Gson fills from the login and member-list answers.
 * Serializable lets a whole member be passed along. Identity rests on id alone through equals and
 * hashCode, so collections treat two objects with the same id as one member whatever their other
 * fields hold.
 */
package com.solbevio.mode;

import java.io.Serializable;

/**
 * A family member (role) of an account; sex is "男" or "女", height in cm, weight goal in kg (0 = none).
 * Id -1 is the visitor's member. Two roles are equal when their ids are.
 */
public class RoleInfo implements Serializable {
    /**
     * Fixed public text equal to the class name; nothing in this class reads it.
     */
    public static final String ROLE_KEY = "RoleInfo";

    private int id;
    private int account_id;
    private String nickname;
    private String sex;
    private int height;
    private String birthday;
    private String create_time;
    private String modify_time;
    private float weight_goal;
    private String icon_image_path;
    private int current_state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public float getWeight_goal() {
        return weight_goal;
    }

    public void setWeight_goal(float weight_goal) {
        this.weight_goal = weight_goal;
    }

    public String getIcon_image_path() {
        return icon_image_path;
    }

    public void setIcon_image_path(String icon_image_path) {
        this.icon_image_path = icon_image_path;
    }

    public int getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(int current_state) {
        this.current_state = current_state;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoleInfo && ((RoleInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
