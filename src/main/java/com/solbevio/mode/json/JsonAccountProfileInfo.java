/*
 * Wraps the mdata list of readings that one cloud answer carries.
 */
package com.solbevio.mode.json;

import com.google.gson.Gson;
import com.solbevio.mode.RoleDataInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A page of a member's readings from the cloud, newest first.
 */
public class JsonAccountProfileInfo {
    private ArrayList<RoleDataInfo> mdata;

    public static Type getType() {
        return JsonAccountProfileInfo.class;
    }

    /**
     * Writes the already parsed data back to JSON and reads it as this class, because Gson leaves
     * an Object field as plain maps and lists.
     */
    public static JsonAccountProfileInfo gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), JsonAccountProfileInfo.class);
    }

    public ArrayList<RoleDataInfo> getMdata() {
        return mdata == null ? new ArrayList<RoleDataInfo>() : mdata;
    }
}
