/*
 * Stand-in for ShareSDK (not served): the name of its GooglePlus platform.
 */
package cn.sharesdk.google;

/**
 * Name to ask ShareSDK.getPlatform for.
 */
public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
