/*
 * Network layer for update checks and package downloads, passing GET, POST and file requests to
 * OkHttpUtils and forwarding each success or error to the caller's callback. GET first rewrites
 * its URL with SettingSPUtils.resolveUpdateUrl, while POST and download use the URL as given. POST
 * sends either a JSON body or form fields, chosen by jsonBody when the object is built. Downloads
 * are tagged with their URL, so cancelDownload can stop one by that same string.
 */
package com.talsazo.utility.http;

import androidx.annotation.NonNull;

import com.talsazo.utility.utils.SettingSPUtils;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xutil.net.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 基于OkHttp的更新请求服务
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {
    /**
     * True makes asyncPost send a JSON body; false sends form fields.
     */
    public boolean jsonBody;

    public OKHttpUpdateHttpService() {
        // The default is form fields.
        this(false);
    }

    public OKHttpUpdateHttpService(boolean jsonBody) {
        this.jsonBody = jsonBody;
    }



    /**
     * 对参数按键进行排序，并将值转为字符串
     */
    public final Map<String, String> sortParams(Map<String, Object> params) {
        // TreeMap orders keys by natural String order, so {b=2, a=1} becomes {a=1, b=2}.
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value throws NullPointerException here, since toString is called on it.
            sorted.put(entry.getKey(), entry.getValue().toString());
        }
        return sorted;
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callback) {
        OkHttpUtils.get()
                .url(SettingSPUtils.resolveUpdateUrl(url))
                .params(sortParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        callback.onSuccess(result);
                    }
                });
    }

    /**
     * The JSON branch serializes the original params map, so values keep their types; the form
     * branch sends them as strings through sortParams.
     */
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callback) {
        (jsonBody
                ? OkHttpUtils.postString()
                        .url(url)
                        .content(JsonUtil.toJson(params)) // json格式
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                : OkHttpUtils.post() // form表单
                        .url(url)
                        .params(sortParams(params))
                        .build())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        callback.onSuccess(result);
                    }
                });
    }



    @Override
    public void cancelDownload(@NonNull String url) {
        // Only requests tagged with this URL are cancelled, which in this class means downloads,
        // because GET and POST set no tag.
        OkHttpUtils.getInstance().cancelTag(url);
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final DownloadCallback callback) {
        // FileCallBack saves the response as fileName inside path, and the tag ties the request to
        // cancelDownload.
        OkHttpUtils.get().url(url).tag(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                callback.onStart();
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onSuccess(file);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(e);
            }
        });
    }

}
