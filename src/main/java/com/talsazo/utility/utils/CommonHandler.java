/*
 * Forwards every message this Handler receives to an optional listener's onFinish, dropping
 * messages while no listener is set.
 */
package com.talsazo.utility.utils;

import android.os.Handler;
import android.os.Message;

import com.talsazo.utility.base.BaseListener;

public class CommonHandler extends Handler {
    public BaseListener listener;

    @Override
    public void handleMessage(Message msg) {
        if (listener != null)
            listener.onFinish(msg);
    }
}
