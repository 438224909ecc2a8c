// Stand-in for OkHttpUtils' GetBuilder (com.zhy.http.okhttp.builder.GetBuilder): params(map)
// go into the query string, build() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The library's GetBuilder also has addParams(key, value); only params(map) exists here.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    @Override
    public Request createRequest() {
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ub.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return newRequestBuilder().url(ub.build()).get().build();
    }
}
