/*
 * Turns a url and params into a GET request and hands it to Model.execute, so it shares Model's
 * client, timeouts and callback order.
 */
package com.talsazo.utility.utils.http;

import com.talsazo.utility.utils.Model;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GETs a device URL with the params in the query, e.g. http://ip/Iotags. Like Model, it blocks the
 * calling thread and reports through the callback on that thread.
 */
public class OkHttpManager {

    public OkHttpManager() {
    }

    public void request(String url, HashMap<String, String> params, BaseCallBack callBack) {
        // HttpUrl.parse returns null rather than throwing for text that is not an http or https
        // URL.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // e.g. an ip that makes no URL: still exactly one outcome
            callBack.onFailure(null, new IOException("Invalid URL: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter percent-encodes key and value, e.g. a space in a value is sent as
            // %20.
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        Model.execute(request, callBack);
    }
}
