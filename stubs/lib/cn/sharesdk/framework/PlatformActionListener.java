/*
 * Stand-in for ShareSDK (not served): the result callback of a platform action.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform action such as Platform.ACTION_SHARE.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
