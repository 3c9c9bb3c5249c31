/*
 * Wraps the member list, which gson builds from untyped response data by writing it back to JSON
 * and reading it as this class.
 */
package com.solbevio.mode.json;

import com.google.gson.Gson;
import com.solbevio.mode.RoleInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The account's members as listed by the cloud.
 */
public class JsonRolesInfo {
    private ArrayList<RoleInfo> roles;

    public static Type getType() {
        return JsonRolesInfo.class;
    }

    public static JsonRolesInfo gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), JsonRolesInfo.class);
    }

    public ArrayList<RoleInfo> getRoles() {
        // Gives an empty list rather than null when the key is missing.
        return roles == null ? new ArrayList<RoleInfo>() : roles;
    }
}
