// Stand-in for BleLib's BleLog (cn.com.heaton.blelibrary.ble.BleLog): android.util.Log lines,
// written only while Ble.Options.setLogBleEnable(true) is in force.
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

public final class BleLog {
    static volatile boolean enabled;

    private BleLog() {
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
