/*
 * Holds one scale reading as a plain bean whose getters and setters store values exactly as given,
 * with no checks. Gson fills the fields by name from the cloud answers, so the snake_case field
 * names must match the keys the answers carry. BaseInfo sees the reading through getTime, which
 * returns weight_time. Serializable carries every field except the transient expanded flag.
 */
package com.solbevio.mode;

import java.io.Serializable;

/**
 * One body-composition reading of a member (a row of cs_role_data and of its day and week summaries).
 * id is the server id (0 until uploaded); isdelete 1 marks a local delete not yet sent.
 */
public class RoleDataInfo implements BaseInfo, Serializable {
    private long id;
    /**
     * Each float field that is never set holds 0, as Java defaults it.
     */
    private float weight;
    /**
     * Measurement time as text; getTime returns this same value.
     */
    private String weight_time;
    private float bmi;
    private float axunge;
    private float bone;
    private float muscle;
    private float water;
    private float metabolism;
    private float body_age;
    private float viscera;
    private int account_id;
    /**
     * Id of the member the reading belongs to, matching RoleInfo.getId, where -1 is the visitor's
     * member.
     */
    private int role_id;
    private String sync_time;
    private int isdelete;
    /**
     * Weight as text beside the float weight; the two are set separately and nothing here keeps
     * them in step.
     */
    private String scaleWeight;
    private byte scaleProperty;
    private long productid;
    private int height;
    /**
     * An int here, while RoleInfo keeps sex as text, so moving a value between them needs a
     * mapping that this class does not make.
     */
    private int sex;
    private int age;
    private float r1;
    private int score;
    private float bw;
    /**
     * Transient, so Java serialization and Gson's default rules both skip it, and any copy that is
     * read back starts as false.
     */
    private transient boolean expanded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getWeight_time() {
        return weight_time;
    }

    public void setWeight_time(String weight_time) {
        this.weight_time = weight_time;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getAxunge() {
        return axunge;
    }

    public void setAxunge(float axunge) {
        this.axunge = axunge;
    }

    public float getBone() {
        return bone;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getMetabolism() {
        return metabolism;
    }

    public void setMetabolism(float metabolism) {
        this.metabolism = metabolism;
    }

    public float getBody_age() {
        return body_age;
    }

    public void setBody_age(float body_age) {
        this.body_age = body_age;
    }

    public float getViscera() {
        return viscera;
    }

    public void setViscera(float viscera) {
        this.viscera = viscera;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getSync_time() {
        return sync_time;
    }

    public void setSync_time(String sync_time) {
        this.sync_time = sync_time;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public void setScaleWeight(String scaleWeight) {
        this.scaleWeight = scaleWeight;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public void setScaleProperty(byte scaleProperty) {
        this.scaleProperty = scaleProperty;
    }

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getR1() {
        return r1;
    }

    public void setR1(float r1) {
        this.r1 = r1;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getBw() {
        return bw;
    }

    public void setBw(float bw) {
        this.bw = bw;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public String getTime() {
        return weight_time;
    }
}
