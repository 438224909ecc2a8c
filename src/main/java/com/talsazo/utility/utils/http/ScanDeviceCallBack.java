package com.talsazo.utility.utils.http;

/**
 * Listener of NetworkUtils' sweep of the local network. Every hook is empty, so a listener only
 * overrides the ones it needs.
 */
public class ScanDeviceCallBack<T> {

    /**
     * The sweep started.
     */
    public void onStart() {
    }

    /**
     * The sweep ended, after every address answered or the wait timed out.
     */
    public void onStop() {
    }

    /**
     * A device answered; data is its /Iotags JSON with the "ip" it answered on added.
     */
    public void onLeScan(String data) {
    }
}
