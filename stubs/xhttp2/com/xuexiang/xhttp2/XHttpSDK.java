// Stand-in for XHttp2's XHttpSDK (com.xuexiang.xhttp2.XHttpSDK), written from the app's calls:
// d(app) keeps the application, c(tag) keeps the log tag. The app makes no request through XHttp2.
package com.xuexiang.xhttp2;

import android.app.Application;

public final class XHttpSDK {
    private static Application context;
    private static String logTag;

    private XHttpSDK() {
    }

    public static void d(Application app) {
        context = app;
    }

    public static void c(String tag) {
        logTag = tag;
    }
}
