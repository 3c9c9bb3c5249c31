package com.solbevio.code.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;

/**
 * Bluetooth side of the scale: the adapter's on/off state, reported to one listener, and the LE
 * search and GATT link the screens drive. The search and the link are not built yet, so no scale
 * is found or connected and no reading, match request or stored history is reported.
 */
public class CsBtEngine {

    /**
     * Events of the engine. States of bluetoothStateChange: 0 off, 1 idle, 2 waiting for the scale,
     * 4 connecting, 5 connected, 6 waiting for the baby to step off, 7 calculating, 8 scale busy
     * with another phone.
     */
    public interface OnCsBtBusinessListerner {
        void BluetoothTurnOff();

        void BluetoothTurnOn();

        void syncHistoryEnd();

        void broadcastSolbevioData(solbevioBroadcastFrame frame);

        void specialFatScaleInfo(CsFatScale fatScale);

        void bluetoothStateChange(int state);

        void matchUserMsg(CsFatConfirm fatConfirm);
    }

    private static final int STATE_OFF = 0;
    private static final int STATE_IDLE = 1;

    private static CsBtEngine instance;

    private final BluetoothAdapter adapter;
    private OnCsBtBusinessListerner listener;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (listener == null) {
                return;
            }
            if (state == BluetoothAdapter.STATE_ON) {
                listener.BluetoothTurnOn();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                listener.BluetoothTurnOff();
            }
        }
    };

    private CsBtEngine(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public static CsBtEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (CsBtEngine.class) {
                if (instance == null) {
                    instance = new CsBtEngine(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The one listener of engine events; a new one replaces the previous.
     */
    public void setOnCsBtBusinessListerner(OnCsBtBusinessListerner listener) {
        this.listener = listener;
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 0 while Bluetooth is off, else 1: without a link the engine is idle.
     */
    public int getCurBluetoothState() {
        return isBluetoothEnable() ? STATE_IDLE : STATE_OFF;
    }

    /**
     * Reports Bluetooth turning on and off to the listener while registered with this context.
     */
    public void registerReceiver(Context context) {
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(stateReceiver);
    }

    /**
     * Whether the connected scale speaks the OKOK V12 protocol; false, as no scale is connected.
     */
    public boolean isOKOKV12() {
        return false;
    }

    /**
     * Records read from the scale's offline history; none, as no scale is connected.
     */
    public int getRoleDataHistoryCount() {
        return 0;
    }

    /**
     * Starts the LE search for advertising scales (frames go to broadcastSolbevioData).
     */
    public void startSearch() {
    }

    public void stopSearch() {
    }

    /**
     * Connects to the bound fat scale and keeps reconnecting to it until stopAutoConnect.
     */
    public void connectDevice(String mac, String procotalType) {
    }

    public void stopAutoConnect() {
    }

    public void reConnect() {
    }

    /**
     * Closes the GATT link to the scale.
     */
    public void closeGATT(boolean clear) {
    }

    /**
     * Tells a V12 scale the app's current member.
     */
    public void writeSelecedRole12() {
    }

    /**
     * Answers the scale's "which member is this?" with the chosen member.
     */
    public void syncSelectedUserId(int roleId) {
    }

    /**
     * Sends every member's id, sex, age and height to a V11 scale.
     */
    public void reSendAllRoleInfoV11() {
    }

    /**
     * Asks the scale for the records it stored while no phone was connected.
     */
    public void syncWriteHistory() {
    }

    public void clearHistory() {
    }
}
