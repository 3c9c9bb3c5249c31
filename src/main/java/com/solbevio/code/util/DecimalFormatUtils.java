package com.solbevio.code.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Rounds values to one decimal (half up), always written with a '.' separator.
 */
public class DecimalFormatUtils {

    public static String getOne(double value) {
        DecimalFormat format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static float getOneFloat(double value) {
        return Float.parseFloat(getOne(value));
    }
}
