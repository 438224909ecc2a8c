package com.talsazo.utility.utils.ble;

import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;

import com.talsazo.utility.bean.BleRssiDevice;

/**
 * The app's BLE wrapper callback, given to Ble.options(). It keeps the library's defaults.
 */
public class MyBleWrapperCallback extends BleWrapperCallback<BleRssiDevice> {
}
