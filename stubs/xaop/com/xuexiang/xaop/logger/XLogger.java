// Stand-in for XAOP's XLogger (com.xuexiang.xaop.logger.XLogger): e(msg) logs an error line with
// android.util.Log while XAOP's debug switch (XAOP.debug) is on.
package com.xuexiang.xaop.logger;

import android.util.Log;

import com.xuexiang.xaop.XAOP;

public final class XLogger {
    private static final String TAG = "XAOP";

    private XLogger() {
    }

    public static void e(String msg) {
        if (XAOP.isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
