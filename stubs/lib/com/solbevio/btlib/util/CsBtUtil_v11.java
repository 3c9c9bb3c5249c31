/*
 * Stand-in for the scale maker's Bluetooth library (not served): the byte format its scales speak,
 * an own design. Advertising: manufacturer data under MANUFACTURER_ID (see solbevioBroadcastFrame).
 * GATT (body-fat scales): the scale notifies on NOTIFY and the app writes to WRITE; the first byte
 * of a message is its type, numbers are big-endian, role ids signed 32-bit.
 */
package com.solbevio.btlib.util;

import java.util.Locale;
import java.util.UUID;

/**
 * Protocol helpers of V11 (and V12) scales: names, GATT ids, message types and the app's commands.
 */
public class CsBtUtil_v11 {

    /**
     * Scale protocols; ALIBABA and OKOKCloud scales date each weighing.
     */
    public enum Protocal_Type {
        ALIBABA,
        OKOKCloud
    }

    public static final int MANUFACTURER_ID = 0xFFFF;
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Scale to app: a result (CsFatScale), a stored record (same layout), end of records, a match request (CsFatConfirm), a state code. */
    public static final byte MSG_RESULT = 0x10;
    public static final byte MSG_HISTORY = 0x11;
    public static final byte MSG_HISTORY_END = 0x12;
    public static final byte MSG_MATCH = 0x13;
    public static final byte MSG_STATE = 0x14;

    /**
     * A member the scale may recognise (V11): [0x20, id, sex (1 man), age, height cm].
     */
    public static byte[] roleInfo(int roleId, int sex, int age, int height) {
        return new byte[]{0x20, (byte) (roleId >> 24), (byte) (roleId >> 16), (byte) (roleId >> 8), (byte) roleId,
                (byte) sex, (byte) age, (byte) height};
    }

    /**
     * The member on the scale (V12): the roleInfo layout under 0x22.
     */
    public static byte[] currentRole(int roleId, int sex, int age, int height) {
        byte[] msg = roleInfo(roleId, sex, age, height);
        msg[0] = 0x22;
        return msg;
    }

    /**
     * Answer to a match request: [0x21, id].
     */
    public static byte[] selectRole(int roleId) {
        return new byte[]{0x21, (byte) (roleId >> 24), (byte) (roleId >> 16), (byte) (roleId >> 8), (byte) roleId};
    }

    /**
     * Asks for the records stored while no phone was connected: [0x23].
     */
    public static byte[] historyRequest() {
        return new byte[]{0x23};
    }

    /**
     * Protocol code of a frame: 1 ALIBABA, 2 OKOKCloud, else none (null).
     */
    public static String protocol(int code) {
        return code > 0 && code <= Protocal_Type.values().length ? Protocal_Type.values()[code - 1].toString() : null;
    }

    /**
     * The scale's shown value as text: unit in property bits 3-4 (3 = stone, value in tenths of a
     * pound, shown "st:lb"), else tenths, or hundredths when bit 2 is set; 0 gives "".
     */
    public static String scaleText(int value, byte property) {
        if (value == 0) {
            return "";
        }
        if (((property >> 3) & 3) == 3) {
            return value / 140 + ":" + (value % 140) / 10f;
        }
        boolean two = (property & 4) != 0;
        return String.format(Locale.US, two ? "%.2f" : "%.1f", value / (two ? 100f : 10f));
    }

    /**
     * Unsigned big-endian number of len bytes at off.
     */
    public static int uint(byte[] data, int off, int len) {
        int value = 0;
        for (int i = 0; i < len; i++) {
            value = value << 8 | data[off + i] & 0xFF;
        }
        return value;
    }
}
