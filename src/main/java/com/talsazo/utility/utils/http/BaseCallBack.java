/*
 * Declares the hooks that Model.execute calls in a fixed order; T is the type of the data given to
 * onSuccess, and Model passes the body text there.
 */
package com.talsazo.utility.utils.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hooks of one HTTP request sent by Model or OkHttpManager. The request runs on the caller's
 * thread, and so do the hooks: first onBeforeRequest, then onResponse when an answer arrived, then
 * exactly one of onSuccess (2xx, with the body), onError (any other status) or onFailure (no
 * answer, or the body could not be read).
 */
public abstract class BaseCallBack<T> {

    /**
     * The only hook with a body, an empty one, so subclasses override it only when they need the
     * request.
     */
    public void onBeforeRequest(Request request) {
    }

    public abstract void onSuccess(Call call, Response response, T data);

    public abstract void onError(Call call, int code, Exception e);

    public abstract void onFailure(Call call, IOException e);

    public abstract void onResponse(Response response);
}
