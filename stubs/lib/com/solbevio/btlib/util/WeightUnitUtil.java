/*
 * Stand-in for the scale maker's Bluetooth library (not served): weight unit conversions, written
 * from the app's callers.
 */
package com.solbevio.btlib.util;

/**
 * Converts between kg and jin (0.5 kg), pounds and stone ("st:lb", 1 st = 14 lb).
 */
public class WeightUnitUtil {
    private static final float KG_PER_LB = 0.45359237f;

    /**
     * "10:5.0" (10 st 5 lb) to kg.
     */
    public static float ST2KG(String stone) {
        String[] parts = stone.split(":");
        return (Float.parseFloat(parts[0]) * 14 + Float.parseFloat(parts[1])) * KG_PER_LB;
    }

    /**
     * kg to "st:lb", whole stones and pounds to one decimal, e.g. 60 kg to "9:6.3".
     */
    public static String KG2ST(float kg) {
        int tenthsLb = Math.round(kg / KG_PER_LB * 10);
        return tenthsLb / 140 + ":" + (tenthsLb % 140) / 10f;
    }

    public static float JIN2KG(float jin) {
        return jin / 2;
    }

    public static float LB2KG(float lb) {
        return lb * KG_PER_LB;
    }
}
