package com.solbevio.mode.json;

import java.lang.reflect.Type;

/**
 * The answer type of the broadcast message list.
 */
public class JsonPushInfo {

    public static Type getType() {
        return JsonPushInfo.class;
    }
}
