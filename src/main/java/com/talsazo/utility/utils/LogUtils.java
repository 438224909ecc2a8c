/*
 * Wraps android.util.Log behind many synonymous static methods that all funnel into a few paths.
 * debugLine, infoLine and trace check the public isDebug flag before writing, while the error,
 * warn and exception methods call Log directly. Every path passes the tag through tag() and the
 * message through text(), so a null or empty tag and a null message never reach Log.
 */
package com.talsazo.utility.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log: debug and info lines are written only while {@link #isDebug} is set
 * (InitApplication sets it from Api.debug); warnings, errors and exceptions always.
 * An empty tag falls back to {@link #TAG}.
 */
public class LogUtils {
    public static final String TAG = "Utility";
    /**
     * Starts true, so debug, info and verbose lines are written until something sets it false; d,
     * i, debug, info, log, logWithTag, infoWithTag and trace all depend on it.
     */
    public static boolean isDebug = true;

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }

    /**
     * A null message is turned into the text "null" instead of being handed to Log, e.g.
     * debug(null) writes the line "null" under the tag Utility.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    private static void debugLine(String tag, String msg) {
        if (isDebug) Log.d(tag(tag), text(msg));
    }

    private static void infoLine(String tag, String msg) {
        if (isDebug) Log.i(tag(tag), text(msg));
    }

    public static void d(String msg) { debugLine(TAG, msg); }

    public static void i(String msg) { infoLine(TAG, msg); }

    public static void debug(String msg) { debugLine(TAG, msg); }

    public static void debug(String tag, String msg) { debugLine(tag, msg); }

    public static void info(String msg) { infoLine(TAG, msg); }

    public static void info(String tag, String msg) { infoLine(tag, msg); }

    public static void infoWithTag(String tag, String msg) { infoLine(tag, msg); }

    public static void log(String msg) { debugLine(TAG, msg); }

    public static void log(String tag, String msg) { debugLine(tag, msg); }

    public static void logWithTag(String tag, String msg) { debugLine(tag, msg); }

    /**
     * The only verbose-level method, and like the debug and info paths it writes nothing while
     * isDebug is false.
     */
    public static void trace(String tag, String msg) {
        if (isDebug) Log.v(tag(tag), text(msg));
    }

    public static void e(String tag, String msg) { Log.e(tag(tag), text(msg)); }

    public static void warn(String msg) { Log.w(TAG, text(msg)); }

    public static void error(String msg) { Log.e(TAG, text(msg)); }

    public static void error(String tag, String msg) { Log.e(tag(tag), text(msg)); }

    public static void error(String tag, String msg, Throwable t) { Log.e(tag(tag), text(msg), t); }

    public static void logError(String msg) { Log.e(TAG, text(msg)); }

    public static void logError(String tag, String msg) { Log.e(tag(tag), text(msg)); }

    /**
     * String.valueOf gives the throwable's toString, e.g. "java.io.IOException: timeout", or
     * "null" for a null throwable, and that becomes the message line above the stack trace.
     */
    public static void exception(Throwable t) { Log.e(TAG, String.valueOf(t), t); }

    public static void printException(Throwable t) { Log.e(TAG, String.valueOf(t), t); }

    public static void logException(Throwable t) { Log.e(TAG, String.valueOf(t), t); }

    public static void logException(String tag, String msg, Throwable t) { Log.e(tag(tag), text(msg), t); }
}
