// Stand-in for BleLib's BleFactory (cn.com.heaton.blelibrary.ble.model.BleFactory): makes the
// app's own BleDevice subclass for each scanned or connected address.
package cn.com.heaton.blelibrary.ble.model;

public abstract class BleFactory<T extends BleDevice> {
    public abstract T create(String address, String name);
}
