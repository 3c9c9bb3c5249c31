/*
 * Stand-in for Google Fit's DataType (not served): the two types the app writes.
 */
package com.google.android.gms.fitness.data;

/**
 * A kind of fitness data.
 */
public final class DataType {

    public static final DataType TYPE_WEIGHT = new DataType();
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType();

    private DataType() {
    }
}
