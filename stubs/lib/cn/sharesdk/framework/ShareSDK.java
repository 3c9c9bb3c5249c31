/*
 * Stand-in for ShareSDK (not served): its entry point, with the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Hands out the share platforms by name.
 */
public class ShareSDK {

    /**
     * The stand-in needs no set-up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
