/*
 * Wraps the readings of one sync answer; getData gives an empty list instead of null.
 */
package com.solbevio.mode.json;

import com.google.gson.Gson;
import com.solbevio.mode.RoleDataInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Readings the cloud sends during a sync.
 */
public class JsonRoleDataInfo {
    private ArrayList<RoleDataInfo> data;

    public static Type getType() {
        return JsonRoleDataInfo.class;
    }

    /**
     * Round-trips the untyped data through JSON so that Gson binds each entry to RoleDataInfo by
     * field name.
     */
    public static JsonRoleDataInfo gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), JsonRoleDataInfo.class);
    }

    public ArrayList<RoleDataInfo> getData() {
        return data == null ? new ArrayList<RoleDataInfo>() : data;
    }
}
