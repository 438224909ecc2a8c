/*
 * Builds OkHttp POST requests for form and file uploads and funnels them, together with
 * OkHttpManager's GETs, through the static execute, which uses the one shared client. The builders
 * turn a bad url into an onFailure without calling execute, so onBeforeRequest is skipped in that
 * case. execute maps the three end states (no answer, non-2xx, 2xx) onto the callback and releases
 * the response on each path before the final hook.
 */
package com.talsazo.utility.utils;

import com.talsazo.utility.utils.http.BaseCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the device requests of NetworkUtils. Every call blocks the calling thread until the device
 * has answered (the callers run it on a thread of their own) and reports through the callback on
 * that thread: onBeforeRequest, onResponse when an answer arrived, then exactly one of onSuccess,
 * onError or onFailure. A url that is no http URL gives onFailure alone (call null).
 */
public class Model {

    /**
     * Shared by every request that goes through execute, so connections are pooled; a host that
     * accepts no connection fails after about 5 seconds, a stalled read or write after 30.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public Model() {
    }

    /**
     * POSTs the params as a form to url, e.g. file_path=files/test/A1.jpg to http://ip/check.
     */
    public void sendRequest(String ip, String url, HashMap<String, String> params, BaseCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text that is not an http or
            // https URL, e.g. "ip/check" with no scheme.
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            // e.g. an ip that makes no URL: still exactly one outcome
            callBack.onFailure(null, new IOException(e.getMessage(), e));
            return;
        }
        execute(request, callBack);
    }

    /**
     * POSTs a multipart form with the params and the file as the part "file".
     */
    public void sendFile(String url, HashMap<String, String> params, File file, BaseCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // RequestBody.create(File, ...) reads the file only while the request is written, so a
        // missing or unreadable file shows up later as an IOException inside execute and ends in
        // onFailure.
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
        Request request;
        try {
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(null, new IOException(e.getMessage(), e));
            return;
        }
        execute(request, callBack);
    }

    /**
     * Runs the request on the calling thread. A 2xx answer gives onSuccess with the body text, any
     * other status onError with that status, and no answer (or an unreadable body) onFailure.
     */
    @SuppressWarnings("unchecked")
    public static void execute(Request request, BaseCallBack callBack) {
        callBack.onBeforeRequest(request);
        Call call = client.newCall(request);
        Response response;
        try {
            // Blocks until the answer's headers arrive or a timeout or connection error throws, so
            // this must not run on Android's main thread.
            response = call.execute();
        } catch (IOException e) {
            LogUtils.d("request failed " + request.url() + " : " + e);
            callBack.onFailure(call, e);
            return;
        }
        // Called for every answer, 2xx or not, before the outcome hook, so onResponse sees the
        // status first.
        callBack.onResponse(response);
        if (!response.isSuccessful()) {
            // The body is not read on this path, so it is closed here to release the connection;
            // code and message stay readable after the close.
            response.close();
            callBack.onError(call, response.code(),
                    new IOException("HTTP " + response.code() + " " + response.message()));
            return;
        }
        String data;
        try {
            // string() reads the whole body into memory and closes it, so the success path needs
            // no close of its own; a read that breaks off midway lands in the catch.
            data = response.body().string();
        } catch (IOException e) {
            response.close();
            callBack.onFailure(call, e);
            return;
        }
        callBack.onSuccess(call, response, data);
    }
}
