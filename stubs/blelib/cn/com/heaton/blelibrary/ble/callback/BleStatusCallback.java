// Stand-in for BleLib's BleStatusCallback (cn.com.heaton.blelibrary.ble.callback): told when the
// Bluetooth adapter is switched on or off.
package cn.com.heaton.blelibrary.ble.callback;

public interface BleStatusCallback {
    void onBluetoothStatusChanged(boolean isOn);
}
