/*
 * Carries the release fields as read-only text that only Gson fills, since there are no setters;
 * any key missing from the answer leaves its getter returning null.
 */
package com.solbevio.mode.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * The latest app release: version, release time, download url and description.
 */
public class JsonAppUpdateInfo implements Serializable {
    private String version;
    private String upgrade_time;
    private String url;
    private String description;

    public static Type getType() {
        return JsonAppUpdateInfo.class;
    }

    /**
     * Round-trips the untyped response data through JSON so that Gson can bind it to these fields
     * by name.
     */
    public static JsonAppUpdateInfo gson(Object data) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(data), JsonAppUpdateInfo.class);
    }

    public String getVersion() {
        return version;
    }

    public String getUpgrade_time() {
        return upgrade_time;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
