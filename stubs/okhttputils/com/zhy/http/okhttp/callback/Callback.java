// Stand-in for OkHttpUtils' Callback (com.zhy.http.okhttp.callback.Callback), with the shrunk
// names the app overrides: c = before the request, a = progress, d = error, e = response. All are
// called on the main thread; parseNetworkResponse runs on okhttp's thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void c(Request request, int id) {
    }

    /**
     * progress is the fraction done (0..1) of total bytes.
     */
    public void a(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void d(Call call, Exception e, int id);

    public abstract void e(T response, int id);
}
