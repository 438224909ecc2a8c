// Stand-in for BleLib's BleWrapperCallback (cn.com.heaton.blelibrary.ble.callback.wrapper): the
// app-wide hook Ble.Options.setBleWrapperCallback keeps. The app's subclass
// (utils.ble.MyBleWrapperCallback) overrides nothing, so it has no members.
package cn.com.heaton.blelibrary.ble.callback.wrapper;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public class BleWrapperCallback<T extends BleDevice> {
}
