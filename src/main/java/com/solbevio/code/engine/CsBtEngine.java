package com.solbevio.code.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import java.util.LinkedList;

/**
 * Bluetooth side of the scale: the adapter's on/off state, the LE search that decodes every
 * advertising scale, and the GATT link to a bound body-fat scale (its results, match requests,
 * stored records and the members it is told about). Events reach the one listener on the main
 * thread.
 */
public class CsBtEngine implements Handler.Callback {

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
    private static final int STATE_WAITING = 2;
    private static final int STATE_CONNECTING = 4;
    private static final int STATE_CONNECTED = 5;

    private static final int MSG_FRAME = 1;
    private static final int MSG_LINK = 2;
    private static final int MSG_SERVICES = 3;
    private static final int MSG_READY = 4;
    private static final int MSG_WRITTEN = 5;
    private static final int MSG_DATA = 6;

    private static CsBtEngine instance;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private OnCsBtBusinessListerner listener;

    /** Whether frames are wanted (startSearch), whether the LE scan runs, and the mac to keep linked. */
    private boolean searching;
    private boolean scanning;
    private String target;
    /** The linked scale's protocol version (11 or 12), from its advertising. */
    private int version;
    private BluetoothGatt gatt;
    /** Set once the link is ready for commands, which are written one at a time. */
    private BluetoothGattCharacteristic writer;
    private final LinkedList<byte[]> writes = new LinkedList<byte[]>();
    private boolean writing;
    private int state = STATE_IDLE;
    private int historyCount;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (adapterState == BluetoothAdapter.STATE_ON) {
                updateScan();
                if (listener != null) {
                    listener.BluetoothTurnOn();
                }
            } else if (adapterState == BluetoothAdapter.STATE_OFF) {
                scanning = false;
                release();
                state = target != null ? STATE_WAITING : STATE_IDLE;
                if (listener != null) {
                    listener.BluetoothTurnOff();
                }
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.obtainMessage(MSG_FRAME, solbevioBroadcastFrame.parse(scanRecord)).sendToTarget();
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.obtainMessage(MSG_LINK, newState, 0, g).sendToTarget();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.obtainMessage(MSG_SERVICES, g).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.obtainMessage(MSG_READY, g).sendToTarget();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.obtainMessage(MSG_WRITTEN, g).sendToTarget();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            handler.obtainMessage(MSG_DATA, characteristic.getValue().clone()).sendToTarget();
        }
    };

    private CsBtEngine(Context context) {
        this.context = context;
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
     * 0 while Bluetooth is off, else the link's state as bluetoothStateChange reports it.
     */
    public int getCurBluetoothState() {
        return isBluetoothEnable() ? state : STATE_OFF;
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
     * Whether the linked scale speaks the V12 protocol: it weighs the member the app selects.
     */
    public boolean isOKOKV12() {
        return writer != null && version == 12;
    }

    /**
     * Records the scale sent from its memory since the count was last cleared.
     */
    public int getRoleDataHistoryCount() {
        return historyCount;
    }

    public void clearHistory() {
        historyCount = 0;
    }

    /**
     * Starts the LE search for advertising scales (frames go to broadcastSolbevioData).
     */
    public void startSearch() {
        searching = true;
        updateScan();
    }

    public void stopSearch() {
        searching = false;
        updateScan();
    }

    /**
     * Links to the bound fat scale as soon as it advertises, and again after each loss of the link
     * once reConnect is called, until stopAutoConnect.
     */
    public void connectDevice(String mac, String procotalType) {
        target = mac;
        if (gatt == null) {
            setState(STATE_WAITING);
            updateScan();
        }
    }

    public void stopAutoConnect() {
        target = null;
        updateScan();
    }

    public void reConnect() {
        updateScan();
    }

    /**
     * Closes the GATT link to the scale; clear also forgets the scale, so nothing links to it again.
     */
    public void closeGATT(boolean clear) {
        if (clear) {
            target = null;
        }
        release();
        setState(STATE_IDLE);
        updateScan();
    }

    /**
     * Tells a V12 scale the app's current member.
     */
    public void writeSelecedRole12() {
        if (isOKOKV12()) {
            write(role(DataEngine.getInstance(context).getCurRole(), true));
        }
    }

    /**
     * Answers the scale's "which member is this?" with the chosen member.
     */
    public void syncSelectedUserId(int roleId) {
        write(CsBtUtil_v11.selectRole(roleId));
    }

    /**
     * Sends every member's id, sex, age and height to a V11 scale.
     */
    public void reSendAllRoleInfoV11() {
        if (writer != null && version != 12) {
            for (RoleInfo role : DataEngine.getInstance(context).findRoleALL()) {
                write(role(role, false));
            }
        }
    }

    /**
     * Asks the scale for the records it stored while no phone was connected; they are kept in
     * WeightTmpDB until a member is chosen for each, and counted.
     */
    public void syncWriteHistory() {
        write(CsBtUtil_v11.historyRequest());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FRAME) {
            onFrame((solbevioBroadcastFrame) msg.obj);
        } else if (msg.what == MSG_DATA) {
            if (writer != null) {
                onData((byte[]) msg.obj);
            }
        } else if (msg.obj == gatt) {
            if (msg.what == MSG_LINK) {
                if (msg.arg1 == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else {
                    release();
                    setState(target != null ? STATE_WAITING : STATE_IDLE);
                }
            } else if (msg.what == MSG_SERVICES) {
                BluetoothGattCharacteristic notify = gatt.getService(CsBtUtil_v11.SERVICE).getCharacteristic(CsBtUtil_v11.NOTIFY);
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor config = notify.getDescriptor(CsBtUtil_v11.CLIENT_CONFIG);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            } else if (msg.what == MSG_READY) {
                writer = gatt.getService(CsBtUtil_v11.SERVICE).getCharacteristic(CsBtUtil_v11.WRITE);
                setState(STATE_CONNECTED);
                writeSelecedRole12();
                reSendAllRoleInfoV11();
            } else if (msg.what == MSG_WRITTEN) {
                writing = false;
                writeNext();
            }
        }
        return true;
    }

    /**
     * A frame of the scale to link to starts the link; others go to the listener while searching.
     */
    private void onFrame(solbevioBroadcastFrame frame) {
        if (frame == null || !scanning) {
            return;
        }
        if (gatt == null && frame.mac.equals(target)) {
            version = frame.version;
            gatt = adapter.getRemoteDevice(frame.mac).connectGatt(context, false, gattCallback);
            setState(STATE_CONNECTING);
            updateScan();
        } else if (searching && listener != null) {
            listener.broadcastSolbevioData(frame);
        }
    }

    private void onData(byte[] msg) {
        if (msg[0] == CsBtUtil_v11.MSG_HISTORY) {
            CsFatScale record = CsFatScale.parse(msg);
            DataEngine dataEngine = DataEngine.getInstance(context);
            RoleDataInfo info = dataEngine.csFatRoleDataInfo(record);
            info.setAccount_id(dataEngine.getAccount().getId());
            info.setWeight_time(TimeUtil.parseTimes(record.getWeighingDate().getTime()));
            WeightTmpDB.getInstance(context).add(info);
            historyCount++;
        } else if (msg[0] == CsBtUtil_v11.MSG_STATE) {
            setState(msg[1]);
        } else if (listener != null) {
            if (msg[0] == CsBtUtil_v11.MSG_RESULT) {
                if (state != STATE_CONNECTED) {
                    setState(STATE_CONNECTED);
                }
                listener.specialFatScaleInfo(CsFatScale.parse(msg));
            } else if (msg[0] == CsBtUtil_v11.MSG_MATCH) {
                listener.matchUserMsg(CsFatConfirm.parse(msg));
            } else if (msg[0] == CsBtUtil_v11.MSG_HISTORY_END) {
                listener.syncHistoryEnd();
            }
        }
    }

    private byte[] role(RoleInfo role, boolean current) {
        int sex = "男".equals(role.getSex()) ? 1 : 0;
        int age = TimeUtil.getAgeThroughBirthday(role.getBirthday());
        return current ? CsBtUtil_v11.currentRole(role.getId(), sex, age, role.getHeight())
                : CsBtUtil_v11.roleInfo(role.getId(), sex, age, role.getHeight());
    }

    private void write(byte[] msg) {
        if (writer != null) {
            writes.add(msg);
            writeNext();
        }
    }

    private void writeNext() {
        if (!writing && !writes.isEmpty()) {
            writing = true;
            writer.setValue(writes.poll());
            gatt.writeCharacteristic(writer);
        }
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.bluetoothStateChange(state);
        }
    }

    /**
     * Scans while frames are wanted or the scale to link to is not linked, and Bluetooth is on.
     */
    private void updateScan() {
        boolean scan = isBluetoothEnable() && (searching || target != null && gatt == null);
        if (scan != scanning) {
            scanning = scan;
            if (scan) {
                adapter.startLeScan(scanCallback);
            } else {
                adapter.stopLeScan(scanCallback);
            }
        }
    }

    private void release() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        writer = null;
        writes.clear();
        writing = false;
    }
}
