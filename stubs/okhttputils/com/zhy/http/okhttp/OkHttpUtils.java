// Stand-in for OkHttpUtils (com.zhy.http.okhttp.OkHttpUtils), written from the app's calls: holds
// the okhttp3 client, hands out the GET / POST-form / POST-string builders, runs their calls on
// okhttp3 and delivers every callback on the main thread. Members keep the names the app calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /**
     * Keeps the given client for every later call.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        // Every call replaces the shared instance, so the last initClient wins. The library's
        // initClient keeps whichever instance was made first and then ignores any later client,
        // including when getInstance() ran earlier.
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    /**
     * The shared instance; a default client is used until initClient(client) is called.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Cancels every queued or running call whose request carries this tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Posts r to the main thread, after the callbacks already posted.
     */
    public void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Runs the call asynchronously; before, error and response reach the callback on the main
     * thread, in that order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final RequestCall requestCall, Callback callback) {
        final Callback cb = callback != null ? callback : new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
            }
        };
        final int id = requestCall.getId();
        final Request request;
        try {
            request = requestCall.createRequest();
        } catch (final Exception e) {
            mainHandler.post(() -> cb.onError(null, e, id));
            return;
        }
        mainHandler.post(() -> cb.onBefore(request, id));
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> cb.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        final IOException e = new IOException("Canceled");
                        mainHandler.post(() -> cb.onError(call, e, id));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("request failed, response code: " + response.code());
                        mainHandler.post(() -> cb.onError(call, e, id));
                        return;
                    }
                    final Object result = cb.parseNetworkResponse(response, id);
                    // The library also calls the callback's onAfter(id) on the main thread after
                    // onResponse or onError. This stub's Callback has no such member, so nothing
                    // runs after them.
                    mainHandler.post(() -> cb.onResponse(result, id));
                } catch (final Exception e) {
                    mainHandler.post(() -> cb.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
