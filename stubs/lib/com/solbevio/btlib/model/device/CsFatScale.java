/*
 * Stand-in for the scale maker's Bluetooth library (not served): a fat scale's result as the app
 * reads it. Written from the app's callers; the frame decoding that fills it comes with the scale work.
 */
package com.solbevio.btlib.model.device;

import java.util.Date;

/**
 * One result frame of a fat scale: lockFlag 1 marks the locked (final) reading; weights in kg.
 */
public class CsFatScale {
    private int lockFlag;
    private Date weighingDate;
    private int roleId;
    private double weight;
    private double axunge;
    private int age;
    private double bone;
    private double bmr;
    private double muscle;
    private double visceral_fat;
    private double water;
    private byte scaleProperty;
    private String scaleWeight;
    private float impedance;

    public int getLockFlag() {
        return lockFlag;
    }

    public Date getWeighingDate() {
        return weighingDate;
    }

    public int getRoleId() {
        return roleId;
    }

    public double getWeight() {
        return weight;
    }

    public double getAxunge() {
        return axunge;
    }

    public int getAge() {
        return age;
    }

    public double getBone() {
        return bone;
    }

    public double getBmr() {
        return bmr;
    }

    public double getMuscle() {
        return muscle;
    }

    public double getVisceral_fat() {
        return visceral_fat;
    }

    public double getWater() {
        return water;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public float getImpedance() {
        return impedance;
    }
}
