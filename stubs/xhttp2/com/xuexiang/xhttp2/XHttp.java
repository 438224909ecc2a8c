// Stand-in for XHttp2's XHttp (com.xuexiang.xhttp2.XHttp): getInstance() is the shared instance,
// setTimeout(ms) keeps the timeout setting. The app makes no request through XHttp2.
package com.xuexiang.xhttp2;

public final class XHttp {
    private static final XHttp INSTANCE = new XHttp();

    private long timeout;

    private XHttp() {
    }

    public static XHttp getInstance() {
        return INSTANCE;
    }

    public XHttp setTimeout(long timeoutMillis) {
        // Only stored; XHttp2 applies it to its OkHttp client's timeouts.
        this.timeout = timeoutMillis;
        return this;
    }
}
