/*
 * Base activity that wraps its context through LanguageUtil, starts DeviceScannerService on every
 * resume if it is not already running, and drops a repeat launch of the same target within 500 ms.
 * It can also keep the window in immersive full screen. A subclass opts into full screen by
 * overriding shouldApplyUiFlags. The launch check keeps its state per activity instance in
 * lastActivityName and lastStartTime.
 */
package com.talsazo.utility.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.Service.DeviceScannerService;
import com.talsazo.utility.utils.LanguageUtil;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.Utils;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity {

    /**
     * Uptime of the last launch seen by shouldStartActivity, updated whether that launch was
     * allowed or dropped.
     */
    public long lastStartTime;
    public String lastActivityName;
    /**
     * Cache for getSystemUiFlags; 0 means not built yet, since the combined flags are never 0.
     */
    public int systemUiFlags = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapped before anything else runs, so the activity's resources come from the context
        // that LanguageUtil returns.
        super.attachBaseContext(LanguageUtil.wrapContext(newBase));
    }

    public boolean shouldApplyUiFlags() {
        return false;
    }

    public final int getSystemUiFlags() {
        if (systemUiFlags == 0) {
            // 全螢幕並隱藏導覽列
            systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return systemUiFlags;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the service is started again when a screen returns and finds it
        // gone.
        startDeviceScannerService();
    }

    //啟動自己的 Service
    public final void startDeviceScannerService() {
        LogUtils.i("startService");
        // A running service is left alone; otherwise the new Intent is stored in the shared
        // InitApplication.serviceIntent, replacing any earlier one.
        if (Utils.isServiceRunning(BaseActivity.this, DeviceScannerService.class)) {
            //服務存在
            LogUtils.i("Service is running");
        } else {
            //服務不存在
            LogUtils.i("Service is not running");
            // Any exception from startService is logged and swallowed, so onResume still
            // completes.
            try {
                InitApplication.serviceIntent = new Intent(BaseActivity.this, DeviceScannerService.class);
                startService(InitApplication.serviceIntent);
            } catch (Exception ex) {
                LogUtils.error("", "startService", ex);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity.startActivity also routes through this method, so plain launches are checked
        // too; a dropped launch returns silently and yields no result.
        if (shouldStartActivity(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    // 同一目標在 500 毫秒內重複啟動時略過
    public boolean shouldStartActivity(Intent intent) {
        boolean shouldStart = true;
        String tag = null;
        // An intent with neither a component nor an action is always allowed and leaves the stored
        // state untouched.
        if (intent.getComponent() != null) {
            tag = intent.getComponent().getClassName();
        } else if (intent.getAction() != null) {
            tag = intent.getAction();
        } else { //未預期狀況
            return shouldStart;
        }

        // Example: X launched at uptime 10000, then again at 10300; 10000 >= 9800, so it is
        // dropped. The state is refreshed below even for a dropped launch, so a third tap at 10700
        // is dropped too (10300 >= 10200). Only a 500 ms pause lets X through.
        if (tag.equals(lastActivityName)
                && (lastStartTime >= SystemClock.uptimeMillis() - 500)) {
            shouldStart = false;
        } else {
            shouldStart = true;
        }
        lastActivityName = tag;
        lastStartTime = SystemClock.uptimeMillis();

        LogUtils.log("startActivitySelfCheck " + shouldStart
                + ", tag:" + lastActivityName
                + ",time:" + lastStartTime);

        return shouldStart;
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Applied each time the window gains focus, but only when the subclass has opted in.
        if (shouldApplyUiFlags() && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }



}
