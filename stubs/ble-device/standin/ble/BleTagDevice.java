/*
 * Stand-in for the price-tag device's Bluetooth LE side (a device is a host that is not rebuilt here),
 * for runs and tests under Robolectric, done with Robolectric's Bluetooth shadows. As ../shared/DEVICE.md
 * (A.7.2) reads it from the app's code:
 *   - it advertises its "@..." name (a scan result of Robolectric's BluetoothLeScanner);
 *   - it accepts a GATT connection: service FFF0 with FFF2 (write) and FFF1 (notify, with its 0x2902
 *     descriptor); the MTU asked for is granted (Robolectric answers requestMtu), and a notification
 *     is cut to the MTU less 3 bytes, as over the air;
 *   - each frame written to FFF2 ("+GET-DEVICE:{...}\r\n", "+SET-DEVICE:{...}\r\n", "+SET-RES:{...}\r\n")
 *     is kept in `frames`; once notifications are on, "+GET-DEVICE" {"types":key} is answered with a
 *     notification of one JSON object {key:value} plus one end byte "\n";
 *   - "+SET-DEVICE" keeps what it sets, so a later read shows it: the members of "Application",
 *     "Hardware", "force-hide" and "network" (static-ip, Netmask, gateway; a static-ip also becomes
 *     the ip, an empty one means DHCP), "WIFI" (wifi-ssid; ip 127.0.0.1 under DHCP), and any plain
 *     member as is ("Protocol", "upgrade", "reboot"). "+SET-RES" is only kept in `frames`.
 */
package standin.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public class BleTagDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    /** What "+GET-DEVICE" answers, by key; "+SET-DEVICE" changes it. */
    public final Map<String, Object> values = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every frame written to FFF2, in order, without its "\r\n". */
    public final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    private int mtu = 23;
    private boolean notifying;

    /** A device as it leaves the factory: not on Wi-Fi, DHCP, the HTTP stand-in's name and clientid. */
    public BleTagDevice(String name, String address, String mac) {
        this.name = name;
        this.address = address;
        values.put("app_version", "V1.2");
        values.put("wifi-ssid", "");
        values.put("AppID", "");
        values.put("AppSecret", "");
        values.put("mac", mac);
        values.put("ip", "000.000.000.000");
        values.put("static-ip", "");
        values.put("gateway", "");
        values.put("Netmask", "");
        values.put("Protocol", "HTTP");
        values.put("volume", 50);
        values.put("brightness", 80);
        values.put("BottomStatusBar", 0);
        values.put("SystemStatusPanel", 0);
        values.put("TopMessageBar", 0);
        values.put("DeviceQR", 0);
        values.put("lcd_screen_width", 800);
        values.put("lcd_screen_height", 1280);
    }

    public BleTagDevice() {
        this("@TAG0001", "A4:C1:38:0D:00:01", "A4C1380D0001");
    }

    /** Makes the device known to the phone's Bluetooth and advertises it to current and later LE scans. */
    public BleTagDevice advertise(Context context, int rssi) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice remote = adapter.getRemoteDevice(address);
        shadowOf(remote).setName(name);
        shadowOf(remote).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(remote).setGattConnectionInterceptor(this::accept);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3); // flags: LE general discoverable, no BR/EDR
        record.write(nameBytes.length + 1);
        record.write(0x09); // complete local name
        record.write(nameBytes, 0, nameBytes.length);
        ScanResult result = new ScanResult(remote, ScanRecord.parseFromBytes(record.toByteArray()), rssi, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return this;
    }

    /** A new GATT connection of the phone to this device: offer the service and accept the link. */
    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        synchronized (this) {
            mtu = 23;
            notifying = false;
        }
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
                synchronized (BleTagDevice.this) {
                    mtu = newMtu;
                }
                phone.onMtuChanged(g, newMtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                if (CCC.equals(descriptor.getUuid())) {
                    synchronized (BleTagDevice.this) {
                        notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }
                }
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] frame = characteristic.getValue();
                phone.onCharacteristicWrite(g, characteristic, status);
                byte[] reply = received(new String(frame, StandardCharsets.UTF_8));
                synchronized (BleTagDevice.this) {
                    if (reply != null && notifying) {
                        byte[] sent = Arrays.copyOf(reply, Math.min(reply.length, mtu - 3));
                        notify.setValue(sent);
                        phone.onCharacteristicChanged(g, notify, sent);
                    }
                }
            }
        });
        shadow.notifyConnection(address);
    }

    /** Handles one frame; returns the notification to send, or null. */
    private byte[] received(String frame) {
        frame = frame.replaceAll("[\r\n]+$", "");
        frames.add(frame);
        int colon = frame.indexOf(':');
        if (colon < 0) {
            return null;
        }
        try {
            String command = frame.substring(0, colon);
            JSONObject body = new JSONObject(frame.substring(colon + 1));
            if (command.equals("+GET-DEVICE")) {
                String key = body.getString("types");
                JSONObject answer = new JSONObject();
                answer.put(key, values.containsKey(key) ? values.get(key) : "");
                return (answer + "\n").getBytes(StandardCharsets.UTF_8);
            }
            if (command.equals("+SET-DEVICE")) {
                set(body);
            }
        } catch (Exception e) {
            // not a frame this device understands: kept in frames only
        }
        return null;
    }

    private void set(JSONObject body) throws Exception {
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = body.get(key);
            if (key.equals("Token")) {
                continue;
            }
            if (key.equals("WIFI")) {
                values.put("wifi-ssid", ((JSONObject) value).getString("ssid"));
                if (String.valueOf(values.get("static-ip")).isEmpty()) {
                    values.put("ip", "127.0.0.1");
                }
            } else if (value instanceof JSONObject) {
                JSONObject members = (JSONObject) value;
                for (Iterator<String> names = members.keys(); names.hasNext(); ) {
                    String member = names.next();
                    values.put(member, members.get(member));
                }
                if (key.equals("network")) {
                    String staticIp = members.optString("static-ip");
                    boolean onWifi = !String.valueOf(values.get("wifi-ssid")).isEmpty();
                    values.put("ip", !staticIp.isEmpty() ? staticIp : onWifi ? "127.0.0.1" : "000.000.000.000");
                }
            } else {
                values.put(key, value);
            }
        }
    }
}
