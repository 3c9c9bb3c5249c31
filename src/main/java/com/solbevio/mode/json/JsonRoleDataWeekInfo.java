package com.solbevio.mode.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbevio.mode.RoleDataInfo;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Weekly averages of a member's readings from the cloud, keyed by day "yyyyMMdd".
 */
public class JsonRoleDataWeekInfo {

    public static Type getType() {
        return JsonRoleDataWeekInfo.class;
    }

    public static Map<String, RoleDataInfo> gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), new TypeToken<Map<String, RoleDataInfo>>() {
        }.getType());
    }
}
