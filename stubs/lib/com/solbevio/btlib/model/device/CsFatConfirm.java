/*
 * Stand-in for the scale maker's Bluetooth library (not served): a fat scale's "which member is
 * this?" request, decoded from the scale's GATT message (own byte format, see parse).
 */
package com.solbevio.btlib.model.device;

import com.solbevio.btlib.util.CsBtUtil_v11;

import java.util.ArrayList;

/**
 * The weight (kg) on the scale and the ids of the members it could belong to.
 */
public class CsFatConfirm {
    private double weight;
    private ArrayList<Integer> matchedRoleList = new ArrayList<Integer>();
    private String scaleWeight;
    private byte scaleProperty;

    /**
     * Decodes type, weight in 0.01 kg (2), shown value (2), scale property, count and that many
     * role ids (4 each).
     */
    public static CsFatConfirm parse(byte[] msg) {
        CsFatConfirm confirm = new CsFatConfirm();
        confirm.weight = CsBtUtil_v11.uint(msg, 1, 2) / 100.0;
        confirm.scaleProperty = msg[5];
        confirm.scaleWeight = CsBtUtil_v11.scaleText(CsBtUtil_v11.uint(msg, 3, 2), confirm.scaleProperty);
        for (int i = 0; i < msg[6]; i++) {
            confirm.matchedRoleList.add(CsBtUtil_v11.uint(msg, 7 + 4 * i, 4));
        }
        return confirm;
    }

    public double getWeight() {
        return weight;
    }

    public ArrayList<Integer> getMatchedRoleList() {
        return matchedRoleList;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }
}
