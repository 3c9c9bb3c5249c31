/*
 * Mutable holder for one detail tile; each field has a getter and a setter, and nothing is checked
 * or derived.
 */
package com.solbevio.mode;

/**
 * One metric tile of the detail pages: background, icon, value and unit.
 */
public class DetailDataItemInfo {
    /**
     * The background and icon ints are 0 until set.
     */
    private int bgId;
    private int imageId;
    private String unit;
    private float value;
    /**
     * Shown text is kept apart from the numeric value, so the two can differ; it is null until
     * set, and nothing here keeps it in step with value.
     */
    private String displayValue;

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
