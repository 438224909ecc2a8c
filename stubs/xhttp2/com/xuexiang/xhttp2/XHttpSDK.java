// Stand-in for XHttp2's XHttpSDK (com.xuexiang.xhttp2.XHttpSDK), written from the app's calls:
// init(app) keeps the application, debug(tag) keeps the log tag. The app makes no request through XHttp2.
package com.xuexiang.xhttp2;

import android.app.Application;

public final class XHttpSDK {
    private static Application context;
    private static String logTag;

    private XHttpSDK() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static void debug(String tag) {
        // Only stored; XHttp2 turns on request logging under this tag.
        logTag = tag;
    }
}
