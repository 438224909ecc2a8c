// Stand-in for OkHttpUtils' RequestCall (com.zhy.http.okhttp.request.RequestCall): one built
// request; execute(callback) runs it through OkHttpUtils on okhttp3.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

/**
 * The library's RequestCall also has timeouts, cancel() and a synchronous execute(); none exist
 * here.
 */
public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public int getId() {
        return builder.getId();
    }

    public Request createRequest() {
        return builder.createRequest();
    }

    /**
     * Runs the request asynchronously; the callback is called on the main thread.
     */
    public void execute(Callback<?> callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
