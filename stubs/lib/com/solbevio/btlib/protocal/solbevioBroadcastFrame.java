/*
 * Stand-in for the scale maker's Bluetooth library (not served): one decoded advertising frame of a
 * scale, with the public fields the app reads. Decoding comes with the scale work.
 */
package com.solbevio.btlib.protocal;

/**
 * deviceType 1 = fat scale (GATT), 2 = baby scale, else weight-only scale; cmdId 1 = locked
 * reading; weight in kg, scaleWeight as the scale shows it, r1 the impedance (0 = none).
 */
public class solbevioBroadcastFrame {
    public String mac;
    public double weight;
    public String scaleWeight;
    public byte scaleProperty;
    public float r1;
    public int deviceType;
    public int cmdId;
    public int measureSeqNo;
    public int version;
    public int productId;
    public String procotalType;
}
