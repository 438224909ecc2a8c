/*
 * Sets up app-wide services when the process starts and exposes itself as a static application
 * context. onCreate assigns instance first, because getInstance, getContext and the BLE and
 * network setup all read it. It then sets up crash reporting, the LitePal database, language
 * support, XUtil and XAOP, two HTTP clients, the update checker, BLE and the network helper. In
 * the main process only, LifeCycle mirrors activity create, resume, state-save and destroy events
 * into ActivityStack. onConfigurationChanged uses that stack to recreate every activity when
 * LanguageUtil asks for it.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.model.BleFactory;

import com.talsazo.utility.Service.DeviceScannerService;
import com.talsazo.utility.bean.BleRssiDevice;
import com.talsazo.utility.http.OKHttpUpdateHttpService;
import com.talsazo.utility.utils.ContextUtil;
import com.talsazo.utility.utils.DeviceUtils;
import com.talsazo.utility.utils.LanguageUtil;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.NetworkUtils;
import com.talsazo.utility.utils.ble.MyBleWrapperCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.logger.XLogger;
import com.xuexiang.xaop.util.PermissionUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.XHttpSDK;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.tip.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePal;

public class InitApplication extends Application {

    /**
     * Null until onCreate runs. Every static accessor below returns this same object.
     */
    public static InitApplication instance;
    public static Intent serviceIntent;
    /**
     * Reset to false at each process start in onCreate. After that it changes only through
     * setInitialized.
     */
    public static boolean initialized;
    public static boolean hasUpdate;
    public static UpdateEntity updateEntity;
    /**
     * Stays false until checkMainProcess runs near the end of onCreate.
     */
    public boolean isMainProcess = false;

    public static InitApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        InitApplication.initialized = initialized;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Must run after instance is assigned, because create() receives it. UUID.fromString throws
     * IllegalArgumentException on a malformed string, so the three Api UUID values must be in
     * standard form. The connect timeout of 10000 ms is 10 s, and the scan period of 600000 ms is
     * 10 minutes. The init result is only logged, so a failure does not stop onCreate.
     */
    public final void initBle() {
        Ble.options()
                .setLogBleEnable(Api.debug)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("AndroidBLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(true)//设置是否自动连接
                .setIgnoreRepeat(false)//设置是否过滤已扫描到的设备
                .setConnectFailedRetryCount(5)//设置连接失败重试次数
                .setConnectTimeout(10000L)//设置连接超时时长
                .setScanPeriod(600000L)//设置扫描时长
                .setMaxConnectNum(7)//最大连接数量
                .setUuidService(UUID.fromString(Api.serviceUuid))//设置主服务的uuid
                .setUuidWriteCha(UUID.fromString(Api.writeCharUuid))//设置可写特征的uuid
                .setUuidReadCha(UUID.fromString(Api.notifyCharUuid))//设置可读特征的uuid
                .setFactory(new BleFactory<BleRssiDevice>() {//实现自定义BleDevice
                    @Override
                    public BleRssiDevice create(String address, String name) {
                        // Every device the scanner finds is built as a BleRssiDevice.
                        return new BleRssiDevice(address, name);
                    }
                })
                .setBleWrapperCallback(new MyBleWrapperCallback())//自定义BleWrapper回调
                .create(instance, new Ble.InitCallback() {
                    @Override
                    public void failed(int failedCode) {
                        BleLog.e("MainApplication", "初始化失败：" + failedCode);
                    }

                    @Override
                    public void success() {
                        BleLog.e("MainApplication", "初始化成功");
                    }
                });
    }

    public final void initNetwork() {
        // The returned object is not kept. The call passes instance, so it too must follow the
        // assignment in onCreate.
        NetworkUtils.getInstance(instance);
    }

    public final void initOkHttp() {
        // The connect and read timeouts are 2000 ms, or 2 s each, and every request is logged
        // under the tag "HTTP". initClient installs this client for OkHttpUtils app-wide,
        // separately from the XHttp timeout set in initXHttp.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2000L, TimeUnit.MILLISECONDS)
                .readTimeout(2000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("HTTP", true))
                .build();
        OkHttpUtils.initClient(client);
    }

    public final void checkMainProcess() {
        String packageName = getBaseContext().getPackageName();
        String processName = ContextUtil.readProcessName(android.os.Process.myPid());
        // A process name that cannot be read counts as the main process. Example: a process named
        // exactly like the package gives true, while one named "<package>:scanner" gives false.
        this.isMainProcess = processName == null || TextUtils.equals(processName, packageName);
    }

    /**
     * The listed params are common request parameters for each update check. Checks run only on
     * Wi-Fi, use GET, and are not in automatic mode.
     */
    public final void initXUpdate() {
        String appId = StringUtils.isEmpty("") ? "null" : "";
        //初始化更新
        XUpdate.get()
                .debug(Api.debug)
                .isWifiOnly(true)                                               //默认设置只在wifi下检查版本更新
                .isGet(true)                                                    //默认设置使用get请求检查版本
                .isAutoMode(false)                                              //默认设置非自动模式，可根据具体使用配置
                .param("versionCode", UpdateUtils.getVersionCode(this))         //设置默认公共请求参数
                .param("appKey", getPackageName())
                .param("osVer", DeviceUtils.getOsVersion())
                .param("model", DeviceUtils.getModel())
                .param("country", DeviceUtils.getCountry2())
                .param("language", DeviceUtils.getLanguage2())
                .param("androidId", DeviceUtils.getAndroidId())
                .param("appId", appId)
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {     //设置版本更新出错的监听
                    @Override
                    public void onFailure(UpdateError error) {
                        error.printStackTrace();                                //对不同错误进行处理
                        // A no-new-version error is not logged, but its stack trace is still
                        // printed above.
                        if (error.getCode() != UpdateError.CHECK_NO_NEW_VERSION) {
                            XLogger.e(error.toString());
                        }
                    }
                })
                .supportSilentInstall(false)                                    //是否支持静默安装
                .setIUpdateHttpService(new OKHttpUpdateHttpService())           //实现网络请求功能
                .init(this);
    }

    public final void initXHttp() {
        XHttpSDK.init(this);
        XHttpSDK.debug("XHttp");
        // 20 * 1000 gives 20000 ms, a 20 s timeout, much longer than the 2 s OkHttp client.
        XHttp.getInstance().setTimeout(20 * 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.debug("onConfigurationChanged:" + newConfig.toString());
        super.onConfigurationChanged(newConfig);
        // Recreation happens only when LanguageUtil reports it is needed, so other configuration
        // changes leave activities as they are.
        if (LanguageUtil.needsRecreate()) {
            ActivityStack.getInstance().recreateAll();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 获取全局 Context
        instance = this;
        // Marked not initialized at every process start. Other code sets it later through
        // setInitialized.
        InitApplication.setInitialized(false);
        LogUtils.isDebug = Api.debug;
        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        CrashReport.setDeviceModel(getApplicationContext(), DeviceUtils.getModel());
        //初始化数据库
        LitePal.initialize(this);
        //初始化国际化
        LanguageUtil.init(this);
        //XUtil
        XUtil.debug(Api.debug);
        //XAop 初始化
        XAOP.init(this);
        XAOP.debug(Api.debug);
        XAOP.setOnPermissionDeniedListener(new PermissionUtils.OnPermissionDeniedListener() {
            @Override
            public void onDenied(List<String> permissionsDenied) {
                ToastUtils.toast("权限申请被拒绝:" + StringUtils.listToString(permissionsDenied, ","));
            }
        });
        // Called in this order: XHttp, OkHttp, XUpdate, then BLE and the network helper, with the
        // process check last.
        initXHttp();
        initOkHttp();
        initXUpdate();
        initBle();
        initNetwork();
        checkMainProcess();
        // Only the main process registers LifeCycle, so ActivityStack tracks activities only
        // there.
        if (isMainProcess) {
            this.registerActivityLifecycleCallbacks(new LifeCycle());
        }
        // The intent for DeviceScannerService is only built here and kept in a static field.
        // Nothing in this class starts the service.
        serviceIntent = new Intent(this, DeviceScannerService.class);
    }

    /**
     * Keeps ActivityStack in step with activity lifecycle events: added on create, marked current
     * on resume, recorded with its state bundle on save, and removed on destroy. The start, pause
     * and stop callbacks do nothing.
     */
    public class LifeCycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityStack.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Passes the outState bundle along with the activity at the moment its state is saved.
            ActivityStack.getInstance().addCreatedActivity(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().removeActivity(activity);
        }
    }
}
