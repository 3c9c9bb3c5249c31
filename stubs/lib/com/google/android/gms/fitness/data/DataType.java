/*
 * Stand-in for Google Fit's DataType (not served): the two types the app writes.
 */
package com.google.android.gms.fitness.data;

/**
 * A kind of fitness data, known by its name.
 */
public final class DataType {

    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight");
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType("com.google.body.fat.percentage");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
