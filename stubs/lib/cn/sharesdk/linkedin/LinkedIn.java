/*
 * Stand-in for ShareSDK (not served): the name of its LinkedIn platform.
 */
package cn.sharesdk.linkedin;

/**
 * Name to ask ShareSDK.getPlatform for.
 */
public class LinkedIn {
    public static final String NAME = "LinkedIn";
}
