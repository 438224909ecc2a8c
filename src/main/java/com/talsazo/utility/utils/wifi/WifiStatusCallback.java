/*
 * Listener that receives true when the active network is Wi-Fi, and false otherwise.
 */
package com.talsazo.utility.utils.wifi;

public interface WifiStatusCallback {
    void onWifiStatusChanged(boolean isConnected);
}
