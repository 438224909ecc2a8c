// Stand-in for OkHttpUtils' Callback (com.zhy.http.okhttp.callback.Callback), with the members
// the app overrides: onBefore, inProgress, onError, onResponse. All are
// called on the main thread; parseNetworkResponse runs on okhttp's thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike the library's Callback, there is no onAfter(id) here.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    /**
     * progress is the fraction done (0..1) of total bytes.
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
