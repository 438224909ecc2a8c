/*
 * Turns system connectivity broadcasts into a yes/no Wi-Fi callback. register() builds a
 * WifiReceiver that reaches this observer only through a weak reference, and registers it on the
 * stored context for CONNECTIVITY_ACTION. On each broadcast the receiver reads the active network,
 * stores its kind in the static state field, logs it, and reports true only for Wi-Fi. The
 * callback is read anew on every broadcast, so setCallback may be called before or after register.
 */
package com.talsazo.utility.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talsazo.utility.utils.LogUtils;

import java.lang.ref.WeakReference;

public class WifiChangedObserver {
    public static class WifiReceiver extends BroadcastReceiver {

        // 0 = no network, 1 = other network, 2 = WIFI
        public static int state;
        public ConnectivityManager connectivityManager;
        public NetworkInfo networkInfo;
        /**
         * This reference is weak, so the receiver does not keep the observer alive. get() returns
         * null once the observer is collected, and getCallback then yields null so no callback
         * fires.
         */
        public WeakReference observerRef;

        public WifiReceiver(WifiChangedObserver observer) {
            super();
            observerRef = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                WifiChangedObserver observer = (WifiChangedObserver) observerRef.get();

                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                networkInfo = connectivityManager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network, so it is treated like an
                // unavailable one and gives state 0.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    String name = networkInfo.getTypeName();
                    // The type name must match "WIFI" exactly, so for example a "MOBILE" network
                    // gives state 1 and reports false.
                    if (name.equals("WIFI")) {
                        state = 2;
                    } else {
                        state = 1;
                    }
                } else {
                    state = 0;
                }
                // States 0 and 1 both fall to the else branch, so the callback receives only true
                // or false, never which kind of network is up.
                if (state == 2) {
                    LogUtils.info("", "WIFI已连接");
                    if (getCallback(observer) != null) {
                        getCallback(observer).onWifiStatusChanged(true);
                    }
                } else {
                    LogUtils.info("", "WIFI已关闭或未连接");
                    if (getCallback(observer) != null) {
                        getCallback(observer).onWifiStatusChanged(false);
                    }
                }
            }
        }



    }

    public Context context;
    public WifiReceiver receiver;
    public WifiStatusCallback callback;

    public WifiChangedObserver(Context context) {
        this.context = context;

    }

    public static WifiStatusCallback getCallback(WifiChangedObserver observer){
        // The receiver holds the observer weakly, so it may already be gone.
        return observer == null ? null : observer.callback;
    }

    /**
     * Each call creates and registers a new receiver and stores it in the receiver field.
     */
    public void register(){
        receiver = new WifiReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    public void setCallback(WifiStatusCallback callback) {
        this.callback = callback;
    }

}
