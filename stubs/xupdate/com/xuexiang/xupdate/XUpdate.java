// Stand-in for XUpdate (com.xuexiang.xupdate.XUpdate), written from the app's calls: get()...init(app)
// keeps the settings, the common request params, the failure listener and the app's
// IUpdateHttpService; newBuild(context) starts one update check (see UpdateManager).
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.Map;
import java.util.TreeMap;

public final class XUpdate {
    private static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();

    Application context;
    boolean debug;
    boolean wifiOnly;
    boolean isGet = true;
    /**
     * Set here but read nowhere in these stubs: in XUpdate, autoMode downloads and installs an
     * update without the prompt, and silentInstall installs it without the system dialog on a
     * rooted device.
     */
    boolean autoMode;
    boolean silentInstall;
    final Map<String, Object> params = new TreeMap<>();
    OnUpdateFailureListener failureListener;
    IUpdateHttpService httpService;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public XUpdate supportSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        this.context = application;
    }

    /**
     * Reports a failure to the app's listener, or logs it when none is set.
     */
    void onUpdateError(UpdateError error) {
        if (debug) {
            Log.d(TAG, "update failed: " + error);
        }
        if (failureListener != null) {
            failureListener.onFailure(error);
        } else {
            Log.e(TAG, error.toString());
        }
    }
}
