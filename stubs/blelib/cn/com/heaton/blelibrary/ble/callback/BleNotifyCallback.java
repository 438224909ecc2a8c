// Stand-in for BleLib's BleNotifyCallback (cn.com.heaton.blelibrary.ble.callback): each notification
// of the characteristic enabled by Ble.enableNotify, on the main thread; the characteristic's value
// is the notification's.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleNotifyCallback<T extends BleDevice> {
    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);
}
