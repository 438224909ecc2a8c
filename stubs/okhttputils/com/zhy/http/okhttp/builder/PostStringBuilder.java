// Stand-in for OkHttpUtils' PostStringBuilder (com.zhy.http.okhttp.builder.PostStringBuilder):
// body text d(content), its media type e(type) (plain UTF-8 text when unset), c() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content = "";
    private MediaType mediaType = MediaType.get("text/plain; charset=utf-8");

    public PostStringBuilder d(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder e(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall c() {
        return new RequestCall(this);
    }

    @Override
    public Request createRequest() {
        return newRequestBuilder().url(url).post(RequestBody.create(mediaType, content)).build();
    }
}
