package com.solbevio.mode;

/**
 * A metric of a reading with its level against the standard and its score points.
 */
public class ParamStandardInfo {
    private String name;
    private float value;
    private int level;
    private float code;

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(float code) {
        this.code = code;
    }
}
