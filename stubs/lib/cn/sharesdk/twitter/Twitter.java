/*
 * Stand-in for ShareSDK (not served): the name of its Twitter platform.
 */
package cn.sharesdk.twitter;

/**
 * Name to ask ShareSDK.getPlatform for.
 */
public class Twitter {
    public static final String NAME = "Twitter";
}
