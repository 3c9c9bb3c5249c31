package com.solbevio.code.listener;

import java.lang.reflect.Type;

/**
 * Receives the outcome of a cloud request: the data and its model type, or a message and code.
 */
public interface ApiImplListener {
    void onSuccess(Object data, Type type);

    void onFailure(String msg, int code);
}
