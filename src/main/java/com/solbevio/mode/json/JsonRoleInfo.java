/*
 * Holds the member fields that an update answer returns, all as read-only text that Gson fills
 * through getType.
 */
package com.solbevio.mode.json;

import java.lang.reflect.Type;

/**
 * The answer to a member update: the member's fields as text, null for those not sent.
 */
public class JsonRoleInfo {
    private String modify_time;
    private String birthday;
    /**
     * Text here although RoleInfo.height is an int, and weight_goal is likewise text against a
     * float, so copying back needs a null check and a parse.
     */
    private String height;
    private String nickname;
    private String weight_goal;
    private String icon_image_path;
    private String sex;

    public static Type getType() {
        return JsonRoleInfo.class;
    }

    public String getModify_time() {
        return modify_time;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWeight_goal() {
        return weight_goal;
    }

    public String getIcon_image_path() {
        return icon_image_path;
    }

    public String getSex() {
        return sex;
    }
}
