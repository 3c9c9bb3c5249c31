/*
 * Stand-in for the Bluetooth body-composition scale, a device that no registry serves: it
 * advertises to the phone's LE scans and answers the GATT link through Robolectric's Bluetooth
 * shadows, in the byte format the scale library stand-in (stubs/lib/com/solbevio/btlib) decodes.
 */
package scalestub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import com.solbevio.btlib.util.CsBtUtil_v11;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * One scale: its mac, type (1 body-fat scale with GATT, 2 baby scale, else weight only), protocol
 * version (11 or 12), protocol code (0 none, 1 ALIBABA, 2 OKOKCloud) and product id. It shows
 * weights in unit (0 kg, 1 jin, 2 lb, 3 st) with one decimal, or two with twoDecimals.
 */
public class Scale {
    public int unit;
    public boolean twoDecimals;
    /** Members the app told it about (V11), and the member the app selected or chose. */
    public final Set<Integer> members = new LinkedHashSet<Integer>();
    public int selected;
    /** Sex (1 man), age and height in cm of each member the app told it about. */
    private final Map<Integer, int[]> profiles = new HashMap<Integer, int[]>();

    private final String mac;
    private final int type;
    private final int version;
    private final int protocol;
    private final int productId;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCallback app;
    private final List<double[]> memory = new ArrayList<double[]>();
    private double[] pending;
    private int seq = 1;
    private boolean lastLocked;

    public Scale(String mac, int type, int version, int protocol, int productId) {
        this.mac = mac;
        this.type = type;
        this.version = version;
        this.protocol = protocol;
        this.productId = productId;
        ShadowBluetoothDevice device = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        device.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                link(gatt);
            }
        });
    }

    /**
     * Turns the phone's Bluetooth on or off and tells the apps, as the system does.
     */
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /**
     * Advertises one frame to every running LE scan: a live or locked weight in kg and the
     * impedance in ohms (0 none). A live frame after a locked one starts a new measurement.
     */
    public void advertise(boolean locked, double kg, int ohms) {
        if (lastLocked && !locked) {
            seq++;
        }
        lastLocked = locked;
        ByteBuffer frame = ByteBuffer.allocate(27).put(new byte[]{2, 0x01, 0x06, 23, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF})
                .put((byte) version).put((byte) type).put((byte) protocol).putShort((short) productId);
        for (String part : mac.split(":")) {
            frame.put((byte) Integer.parseInt(part, 16));
        }
        frame.put((byte) (locked ? 1 : 0)).put((byte) seq).putShort((short) Math.round(kg * 100))
                .putShort((short) shown(kg)).put(property()).putShort((short) ohms);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -60, frame.array());
        }
    }

    /**
     * Sends a live or locked result for member roleId: weight in kg and fat in percent, with the
     * rest of the body composition the scale works out from them.
     */
    public void result(boolean locked, int roleId, double kg, double fat) {
        send(reading(CsBtUtil_v11.MSG_RESULT, locked, roleId, kg, fat, System.currentTimeMillis()));
    }

    /**
     * Asks the app which of the members stands on the scale; the one it answers gets the locked
     * result.
     */
    public void askMatch(double kg, double fat, int... roleIds) {
        pending = new double[]{kg, fat};
        ByteBuffer msg = ByteBuffer.allocate(7 + 4 * roleIds.length).put(CsBtUtil_v11.MSG_MATCH)
                .putShort((short) Math.round(kg * 100)).putShort((short) shown(kg)).put(property()).put((byte) roleIds.length);
        for (int id : roleIds) {
            msg.putInt(id);
        }
        send(msg.array());
    }

    /**
     * Keeps a weighing taken while no phone was linked, until the app asks for the records.
     */
    public void store(double kg, double fat, long timeMillis) {
        memory.add(new double[]{kg, fat, timeMillis});
    }

    /**
     * Reports a state: 6 waiting for the baby to step off, 7 calculating, 8 busy with another phone.
     */
    public void state(int code) {
        send(new byte[]{CsBtUtil_v11.MSG_STATE, (byte) code});
    }

    /**
     * Drops the link, as when the scale switches itself off.
     */
    public void leave() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void link(BluetoothGatt linked) {
        gatt = linked;
        BluetoothGattService service = new BluetoothGattService(CsBtUtil_v11.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(CsBtUtil_v11.NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CsBtUtil_v11.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(CsBtUtil_v11.WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(linked);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                received(ByteBuffer.wrap(characteristic.getValue()));
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        shadow.notifyConnection(mac);
    }

    private void received(ByteBuffer msg) {
        byte command = msg.get();
        if (command == 0x20) {
            int id = msg.getInt();
            members.add(id);
            profiles.put(id, profile(msg));
        } else if (command == 0x21 || command == 0x22) {
            selected = msg.getInt();
            if (command == 0x22) {
                profiles.put(selected, profile(msg));
            }
            if (command == 0x21 && pending != null) {
                result(true, selected, pending[0], pending[1]);
                pending = null;
            }
        } else if (command == 0x23) {
            for (double[] record : memory) {
                send(reading(CsBtUtil_v11.MSG_HISTORY, true, 0, record[0], record[1], (long) record[2]));
            }
            memory.clear();
            send(new byte[]{CsBtUtil_v11.MSG_HISTORY_END});
        }
    }

    private static int[] profile(ByteBuffer msg) {
        return new int[]{msg.get() & 0xFF, msg.get() & 0xFF, msg.get() & 0xFF};
    }

    /**
     * The body composition of a member on the scale: lean mass from the fat share, water, muscle,
     * bone and BMR (Katch-McArdle) from it. For a member whose profile the app gave, the
     * impedance that Deurenberg's regression (FFM = 0.340 H²/Z + 15.34 H + 0.273 W - 0.127 age
     * + 4.56 sex - 12.44) gives for that lean mass, and the metabolic age: the age at which
     * Mifflin-St Jeor's resting rate for the same weight, height and sex equals the BMR. Both
     * are 0 (not measured) for a member it does not know.
     */
    private byte[] reading(byte kind, boolean locked, int roleId, double kg, double fat, long timeMillis) {
        double lean = kg * (100 - fat) / 100;
        long bmr = Math.round(370 + 21.6 * lean);
        int[] who = profiles.get(roleId);
        int ohms = 0;
        int bodyAge = 0;
        if (who != null && fat > 0) {
            int sex = who[0];
            int height = who[2];
            double rest = lean - 15.34 * height / 100 - 0.273 * kg + 0.127 * who[1] - 4.56 * sex + 12.44;
            ohms = (int) Math.round(0.340 * height * height / Math.max(1, rest));
            bodyAge = (int) Math.max(18, Math.min(99, Math.round((10 * kg + 6.25 * height + (sex == 1 ? 5 : -161) - bmr) / 5)));
        }
        return ByteBuffer.allocate(28).put(kind).put((byte) (locked ? 1 : 0)).putInt(roleId)
                .putShort((short) Math.round(kg * 100)).putShort((short) shown(kg)).put(property())
                .putShort((short) Math.round(fat * 10)).putShort((short) Math.round((100 - fat) * 7.3))
                .putShort((short) Math.round(lean * 0.5 / kg * 1000)).put((byte) Math.round(lean * 0.5))
                .putShort((short) bmr).put((byte) Math.max(1, Math.round((fat - 10) / 2)))
                .put((byte) bodyAge).putShort((short) ohms).putInt((int) (timeMillis / 1000)).array();
    }

    private void send(byte[] msg) {
        notify.setValue(msg);
        app.onCharacteristicChanged(gatt, notify, msg);
    }

    private int shown(double kg) {
        double value = unit == 1 ? kg * 2 : unit >= 2 ? kg / 0.45359237 : kg;
        return (int) Math.round(value * (unit == 3 || !twoDecimals ? 10 : 100));
    }

    private byte property() {
        return (byte) (unit << 3 | (twoDecimals ? 4 : 0));
    }
}
