// Stand-in for BleLib's BleWriteCallback (cn.com.heaton.blelibrary.ble.callback): a write the
// peripheral acknowledged, on the main thread.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleWriteCallback<T extends BleDevice> {
    public abstract void onWriteSuccess(T device, BluetoothGattCharacteristic characteristic);
}
