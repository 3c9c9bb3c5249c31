/*
 * Stand-in for the scale maker's Bluetooth library (not served): the protocol names the app
 * stores with a bound scale (ScaleInfo.procotalType holds the name).
 */
package com.solbevio.btlib.util;

/**
 * Protocol helpers of V11 scales.
 */
public class CsBtUtil_v11 {

    /**
     * Scale protocols; ALIBABA and OKOKCloud scales date each weighing.
     */
    public enum Protocal_Type {
        ALIBABA,
        OKOKCloud
    }
}
