/*
 * Stand-in for ShareSDK (not served): the name of its Facebook platform.
 */
package cn.sharesdk.facebook;

/**
 * Name to ask ShareSDK.getPlatform for.
 */
public class Facebook {
    public static final String NAME = "Facebook";
}
