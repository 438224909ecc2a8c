// Stand-in for XUpdate's UpdateManager (com.xuexiang.xupdate.UpdateManager) and its Builder, written
// from the app's calls newBuild(ctx).updateUrl(..)[.updatePrompter(..)|.updateParser(..)].update():
// checks the network (Wi-Fi only when set), asks the url with XUpdate's params through the app's
// IUpdateHttpService (GET or POST), parses the answer with the given parser (default: XUpdate's
// documented JSON document), and shows the prompter when there is a newer version; every failure
// goes to the OnUpdateFailureListener as an UpdateError (2004: no new version). As the update
// proxy it downloads through the same http service and hands a finished APK to the installer.
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateParser;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdatePrompter;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.util.TreeMap;

public class UpdateManager implements IUpdateProxy {
    private final Context context;
    private final String updateUrl;
    private final IUpdatePrompter prompter;
    private final IUpdateParser parser;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UpdateManager(Builder builder) {
        this.context = builder.context;
        this.updateUrl = builder.updateUrl;
        this.prompter = builder.prompter != null ? builder.prompter : new DefaultUpdatePrompter();
        this.parser = builder.parser != null ? builder.parser : new DefaultUpdateParser(builder.context);
    }

    public static class Builder {
        final Context context;
        String updateUrl;
        IUpdatePrompter prompter;
        IUpdateParser parser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public void update() {
            new UpdateManager(this).update();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Starts the check; its outcome (prompt or failure) comes later on the main thread.
     */
    @SuppressWarnings("deprecation")
    public void update() {
        XUpdate settings = XUpdate.get();
        if (settings.httpService == null) {
            fail(new UpdateError(UpdateError.CHECK_NET_REQUEST, "no IUpdateHttpService set"));
            return;
        }
        if (TextUtils.isEmpty(updateUrl)) {
            fail(new UpdateError(UpdateError.CHECK_NET_REQUEST, "no update url"));
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            fail(new UpdateError(UpdateError.CHECK_NO_NETWORK, "no network"));
            return;
        }
        if (settings.wifiOnly && network.getType() != ConnectivityManager.TYPE_WIFI) {
            fail(new UpdateError(UpdateError.CHECK_NO_WIFI, "not on Wi-Fi"));
            return;
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                onUpdateDocument(result);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(new UpdateError(UpdateError.CHECK_NET_REQUEST, String.valueOf(throwable.getMessage()), throwable));
            }
        };
        try {
            if (settings.isGet) {
                settings.httpService.asyncGet(updateUrl, new TreeMap<>(settings.params), callback);
            } else {
                settings.httpService.asyncPost(updateUrl, new TreeMap<>(settings.params), callback);
            }
        } catch (RuntimeException e) {
            fail(new UpdateError(UpdateError.CHECK_NET_REQUEST, String.valueOf(e.getMessage()), e));
        }
    }

    private void onUpdateDocument(String json) {
        if (TextUtils.isEmpty(json)) {
            fail(new UpdateError(UpdateError.CHECK_JSON_EMPTY, "empty update document"));
            return;
        }
        try {
            if (parser.isAsyncParser()) {
                parser.parseJson(json, this::onParsed);
            } else {
                onParsed(parser.parseJson(json));
            }
        } catch (Exception e) {
            fail(new UpdateError(UpdateError.CHECK_PARSE, String.valueOf(e.getMessage()), e));
        }
    }

    private void onParsed(final UpdateEntity entity) {
        if (entity == null) {
            fail(new UpdateError(UpdateError.CHECK_PARSE, "no update found in the document"));
            return;
        }
        if (!entity.isHasUpdate()) {
            fail(new UpdateError(UpdateError.CHECK_NO_NEW_VERSION, "no new version"));
            return;
        }
        // A newer version goes straight to the prompt: XUpdate first drops a version the user
        // chose to ignore and reports it as a failure, and this stub never checks for that.
        runOnMain(() -> {
            try {
                prompter.showPrompt(entity, UpdateManager.this, new PromptEntity());
            } catch (RuntimeException e) {
                fail(new UpdateError(UpdateError.PROMPT_FAILED, String.valueOf(e.getMessage()), e));
            }
        });
    }

    /**
     * Downloads the entity's file through the app's http service into the cache; a file the
     * listener accepts (onCompleted true) is handed to the package installer.
     */
    @Override
    public void startDownload(UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        // Downloads directly through the app's http service: XUpdate runs the download in its own
        // service with a progress notification, and this stub has neither.
        IUpdateHttpService httpService = XUpdate.get().httpService;
        String url = updateEntity.getDownloadUrl();
        if (httpService == null || TextUtils.isEmpty(url)) {
            UpdateError error = new UpdateError(UpdateError.DOWNLOAD_FAILED, "no download url or http service");
            listener.onError(error);
            fail(error);
            return;
        }
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "xupdate");
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        httpService.download(url, dir.getPath(), name, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File file) {
                if (listener.onCompleted(file)) {
                    install(file);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                listener.onError(throwable);
                fail(new UpdateError(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable.getMessage()), throwable));
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            fail(new UpdateError(UpdateError.DOWNLOAD_FAILED, "cannot install " + file + ": " + e.getMessage(), e));
        }
    }

    private void fail(final UpdateError error) {
        runOnMain(() -> XUpdate.get().onUpdateError(error));
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
