// Stand-in for OkHttpUtils' PostStringBuilder (com.zhy.http.okhttp.builder.PostStringBuilder):
// body text content(..), its media type mediaType(..) (plain UTF-8 text when unset), build() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content = "";
    private MediaType mediaType = MediaType.get("text/plain; charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    @Override
    public Request createRequest() {
        return newRequestBuilder().url(url).post(RequestBody.create(mediaType, content)).build();
    }
}
