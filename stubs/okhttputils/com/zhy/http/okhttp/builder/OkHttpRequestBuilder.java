// Stand-in for OkHttpUtils' request builder base (com.zhy.http.okhttp.builder): url(..) and
// tag(..), the members the app calls, shared by the GET / POST builders.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * No id(int) setter exists here, so id is always 0. The library's builders set it with
     * id(int).
     */
    public int getId() {
        return id;
    }

    /**
     * The okhttp3 request this builder describes; throws IllegalArgumentException for a bad url.
     */
    public abstract Request createRequest();

    protected Request.Builder newRequestBuilder() {
        Request.Builder rb = new Request.Builder();
        if (tag != null) {
            rb.tag(tag);
        }
        return rb;
    }
}
