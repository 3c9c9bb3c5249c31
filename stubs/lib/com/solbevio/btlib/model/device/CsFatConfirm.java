/*
 * Stand-in for the scale maker's Bluetooth library (not served): a fat scale's "which member is
 * this?" request. Written from the app's callers; filled by the frame decoding of the scale work.
 */
package com.solbevio.btlib.model.device;

import java.util.ArrayList;

/**
 * The weight (kg) on the scale and the ids of the members it could belong to.
 */
public class CsFatConfirm {
    private double weight;
    private ArrayList<Integer> matchedRoleList = new ArrayList<Integer>();
    private String scaleWeight;
    private byte scaleProperty;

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
