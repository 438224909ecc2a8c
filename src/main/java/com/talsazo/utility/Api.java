/*
 * Global settings kept as mutable statics: a session token, a debug flag, a 30 MiB send limit, the
 * BLE service and write/notify characteristic UUIDs, and two pairing values.
 */
package com.talsazo.utility;

public class Api {
    public static String token = "";
    public static boolean debug = false;

    // 发送大小限制30M
    public static long maxBufferSize = 30 * 1024 * 1024;
    public static String serviceUuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
    public static String writeCharUuid = "0000FFF2-0000-1000-8000-00805F9B34FB";
    public static String notifyCharUuid = "0000FFF1-0000-1000-8000-00805F9B34FB";

    public static String pairingKey1 = "YOUR_KEY_PLACEHOLDER";
    public static String pairingKey2 = "YOUR_ID_PLACEHOLDER";
}
