package com.solbevio.mode.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The sync answer: server ids of readings deleted and added since the cursor, and the new cursor.
 */
public class JsonRoleDataIdInfo {
    private ArrayList<Long> deleted;
    private ArrayList<Long> added;
    private long lastsync;

    public static Type getType() {
        return JsonRoleDataIdInfo.class;
    }

    public static JsonRoleDataIdInfo gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), JsonRoleDataIdInfo.class);
    }

    public ArrayList<Long> getDeleted() {
        return deleted == null ? new ArrayList<Long>() : deleted;
    }

    public ArrayList<Long> getAdded() {
        return added == null ? new ArrayList<Long>() : added;
    }

    public long getLastsync() {
        return lastsync;
    }
}
