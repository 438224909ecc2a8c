// Stand-in for BleLib's BleMtuCallback (cn.com.heaton.blelibrary.ble.callback): the answer to
// Ble.setMTU, on the main thread (parameters in the order the app's override names them).
package cn.com.heaton.blelibrary.ble.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleMtuCallback<T extends BleDevice> {
    public void onMtuChanged(BleDevice device, int status, int mtu) {
    }
}
