// Stand-in for OkHttpUtils' LoggerInterceptor (com.zhy.http.okhttp.log.LoggerInterceptor): an
// okhttp3 Interceptor that logs each request and its response (the body too, when showResponse
// is set and the body is text) with android.util.Log under the given tag.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag != null && !tag.isEmpty() ? tag : "OkHttpUtils";
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "request: " + request.method() + " " + request.url() + " headers: " + request.headers());
        Response response = chain.proceed(request);
        Log.d(tag, "response: " + response.code() + " " + response.message() + " " + response.request().url());
        if (showResponse && response.body() != null && isText(response.body().contentType())) {
            // Only the first 1 MiB is logged, through peekBody, and the response is returned
            // unchanged. The library reads the whole body and rebuilds the response around it.
            Log.d(tag, "response body: " + response.peekBody(1024 * 1024).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
