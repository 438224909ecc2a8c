/*
 * Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: ToastUtils, an Android Toast
 * shown on the main thread from whichever thread asks.
 */
package com.xuexiang.xutil.tip;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** Shows the message in a short toast. */
    public static void toast(final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application(), message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
