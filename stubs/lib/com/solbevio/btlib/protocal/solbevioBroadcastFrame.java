/*
 * Stand-in for the scale maker's Bluetooth library (not served): one decoded advertising frame of a
 * scale, with the public fields the app reads. The byte format is an own design (see parse).
 */
package com.solbevio.btlib.protocal;

import com.solbevio.btlib.util.CsBtUtil_v11;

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

    /**
     * Decodes a scan record: its manufacturer data under CsBtUtil_v11.MANUFACTURER_ID (company id
     * little-endian) holds version, device type, protocol code, product id (2 bytes), mac (6),
     * cmdId, measureSeqNo, weight in 0.01 kg (2), shown value (2, see CsBtUtil_v11.scaleText),
     * scale property and impedance in ohms (2). Null when the record carries no such frame.
     */
    public static solbevioBroadcastFrame parse(byte[] record) {
        for (int i = 0; record != null && i + 1 < record.length && record[i] > 0; i += record[i] + 1) {
            int end = Math.min(record.length, i + 1 + record[i]);
            if ((record[i + 1] & 0xFF) == 0xFF && end - i - 4 >= 20
                    && (record[i + 2] & 0xFF | (record[i + 3] & 0xFF) << 8) == CsBtUtil_v11.MANUFACTURER_ID) {
                int p = i + 4;
                solbevioBroadcastFrame frame = new solbevioBroadcastFrame();
                frame.version = record[p] & 0xFF;
                frame.deviceType = record[p + 1] & 0xFF;
                frame.procotalType = CsBtUtil_v11.protocol(record[p + 2]);
                frame.productId = CsBtUtil_v11.uint(record, p + 3, 2);
                StringBuilder mac = new StringBuilder();
                for (int k = 0; k < 6; k++) {
                    mac.append(k > 0 ? ":" : "").append(String.format("%02X", record[p + 5 + k]));
                }
                frame.mac = mac.toString();
                frame.cmdId = record[p + 11] & 0xFF;
                frame.measureSeqNo = record[p + 12] & 0xFF;
                frame.weight = CsBtUtil_v11.uint(record, p + 13, 2) / 100.0;
                frame.scaleProperty = record[p + 17];
                frame.scaleWeight = CsBtUtil_v11.scaleText(CsBtUtil_v11.uint(record, p + 15, 2), frame.scaleProperty);
                frame.r1 = CsBtUtil_v11.uint(record, p + 18, 2);
                return frame;
            }
        }
        return null;
    }
}
