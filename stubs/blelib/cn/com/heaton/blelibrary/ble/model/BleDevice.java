// Stand-in for BleLib's BleDevice (cn.com.heaton.blelibrary.ble.model.BleDevice), written from the
// app's calls: a BLE peripheral known by address and name, with its connection state (kept by Ble)
// and the app's auto-connect flag. The app's bean/BleRssiDevice extends it.
package cn.com.heaton.blelibrary.ble.model;

import android.bluetooth.BluetoothProfile;

public class BleDevice {
    private final String bleAddress;
    private String bleName;
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private volatile boolean autoConnecting;
    private ScanRecord scanRecord;
    private int deviceType;

    public BleDevice(String address, String name) {
        this.bleAddress = address;
        this.bleName = name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public boolean isConnected() {
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return connectionState == BluetoothProfile.STATE_CONNECTING;
    }

    public boolean isDisconnected() {
        return connectionState == BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * One of BluetoothProfile.STATE_DISCONNECTED / STATE_CONNECTING / STATE_CONNECTED; set by Ble.
     */
    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isAutoConnecting() {
        return autoConnecting;
    }

    public void setAutoConnecting(boolean autoConnecting) {
        this.autoConnecting = autoConnecting;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }

    /**
     * BluetoothDevice.getType() as seen when scanned (DEVICE_TYPE_UNKNOWN otherwise).
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "BleDevice{" + bleAddress + ", " + bleName + ", state=" + connectionState + "}";
    }
}
