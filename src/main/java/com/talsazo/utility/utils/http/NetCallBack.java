/*
 * Gives BaseCallBack's onResponse a logging default, leaving the outcome hooks abstract.
 */
package com.talsazo.utility.utils.http;

import com.talsazo.utility.utils.LogUtils;

import okhttp3.Response;

/**
 * A BaseCallBack whose onResponse only logs the status, so subclasses may call it through super.
 */
public abstract class NetCallBack<T> extends BaseCallBack<T> {

    @Override
    public void onResponse(Response response) {
        // Written through LogUtils.d, so it appears only while LogUtils.isDebug is set.
        LogUtils.d("onResponse " + response.code() + " " + response.request().url());
    }
}
