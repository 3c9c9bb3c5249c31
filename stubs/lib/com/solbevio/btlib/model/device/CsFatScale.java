/*
 * Stand-in for the scale maker's Bluetooth library (not served): a fat scale's result as the app
 * reads it, decoded from the scale's GATT message (own byte format, see parse).
 */
package com.solbevio.btlib.model.device;

import com.solbevio.btlib.util.CsBtUtil_v11;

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

    /**
     * Decodes a result or stored record: type, lock flag, role id (4), weight in 0.01 kg (2), shown
     * value (2) and scale property, fat and water in 0.1 % (2 each), muscle in 0.1 % (2), bone in
     * 0.1 kg, BMR in kcal (2), visceral level, body age, impedance in ohms (2), time in epoch
     * seconds (4).
     */
    public static CsFatScale parse(byte[] msg) {
        CsFatScale scale = new CsFatScale();
        scale.lockFlag = msg[1];
        scale.roleId = CsBtUtil_v11.uint(msg, 2, 4);
        scale.weight = CsBtUtil_v11.uint(msg, 6, 2) / 100.0;
        scale.scaleProperty = msg[10];
        scale.scaleWeight = CsBtUtil_v11.scaleText(CsBtUtil_v11.uint(msg, 8, 2), scale.scaleProperty);
        scale.axunge = CsBtUtil_v11.uint(msg, 11, 2) / 10.0;
        scale.water = CsBtUtil_v11.uint(msg, 13, 2) / 10.0;
        scale.muscle = CsBtUtil_v11.uint(msg, 15, 2) / 10.0;
        scale.bone = (msg[17] & 0xFF) / 10.0;
        scale.bmr = CsBtUtil_v11.uint(msg, 18, 2);
        scale.visceral_fat = msg[20] & 0xFF;
        scale.age = msg[21] & 0xFF;
        scale.impedance = CsBtUtil_v11.uint(msg, 22, 2);
        scale.weighingDate = new Date((CsBtUtil_v11.uint(msg, 24, 4) & 0xFFFFFFFFL) * 1000);
        return scale;
    }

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
