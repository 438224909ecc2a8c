/*
 * Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: the library's entry class.
 * The app never hands XUtil its Application, so it is found through Android's ActivityThread.
 */
package com.xuexiang.xutil;

import android.app.Application;
import android.content.ContentResolver;

public final class XUtil {

    private static boolean debug;

    private XUtil() {
    }

    /** Turns the library's debug mode on or off (kept; this stand-in logs nothing of its own). */
    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    /** The running application's ContentResolver. */
    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /** The running application (android.app.ActivityThread.currentApplication()). */
    private static Application getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
        throw new IllegalStateException("no running application");
    }
}
