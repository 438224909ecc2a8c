package com.talsazo.utility.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talsazo.utility.utils.http.BaseCallBack;
import com.talsazo.utility.utils.http.NetCallBack;
import com.talsazo.utility.utils.http.OkHttpManager;
import com.talsazo.utility.utils.http.ScanDeviceCallBack;
import com.talsazo.utility.utils.wifi.WifiChangedObserver;
import com.talsazo.utility.utils.wifi.WifiStatusCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkUtils {
    /**
     * Created lazily by getInstance with double-checked locking; volatile, so other threads never
     * see a half-built object.
     */
    public volatile static NetworkUtils instance;
    public Context context;

    public WifiChangedObserver wifiObserver;
    /**
     * Count of probe replies (success, failure or error) for the current scan; startScan and the
     * scan thread reset it to zero, and the thread's wait loop polls it.
     */
    public volatile int resultCount = 0;
    public ScanDeviceThread scanThread;
    public boolean scanning = false;
    public boolean listening = false;

    /**
     * Network kinds that isWifiConnected sorts the active connection into; only WIFI_TYPE changes
     * its result.
     */
    public static int MOBILE_TYPE = 1;   //当前网络是移动网络
    public static int WIFI_TYPE = 0;    //当前网络是WiFi
    public static int OTHER_TYPE = 2;   //当前网络是非WiFi
    public static int NONE_TYPE = 3;    //当前无上网连接

    /**
     * Labels indexed by WifiManager.getWifiState(), whose WIFI_STATE_* values run 0 to 4 in this
     * order.
     */
    public static String[] wifiStateNames = new String[]{"正在断开", "已断开", "正在连接", "已连接", "未知"};

    /**
     * Listener for the scan in progress; startScan sets it, and stopScan clears it after onStop.
     */
    public ScanDeviceCallBack scanCallBack;

    public void setScanThread(ScanDeviceThread scanThread) {
        this.scanThread = scanThread;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * Sends most device requests; each init replaces it with a new instance.
     */
    public Model model;

    /**
     * Every call runs init again, so the context and Model are replaced each time, while the Wi-Fi
     * observer keeps the first context.
     */
    public static NetworkUtils getInstance(Context context) {
        NetworkUtils instance = getInstance();
        instance.init(context);
        return instance;
    }

    public static NetworkUtils getInstance() {
        if (instance == null) {
            synchronized (NetworkUtils.class) {
                if (instance == null) {
                    instance = new NetworkUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        model = new Model();
        // Creates and registers the observer only on the first call; later contexts never reach
        // it.
        initWifiObserver();
    }

    public void registerWifiCallback(WifiStatusCallback callback) {
        // Does nothing until init has created the observer, and the listening flag then stays
        // false.
        if (wifiObserver != null) {
            wifiObserver.setCallback(callback);
            setListening(true);
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    /**
     * Drops the Wi-Fi status callback; the observer itself stays registered for the next one.
     */
    public void stopListening() {
        if (wifiObserver != null) {
            wifiObserver.setCallback(null);
        }
    }

    /**
     * Order matters: onStart fires before the thread runs, and resultCount is cleared before any
     * probe can report. getScanThread builds a new thread when stopScan has cleared the last one,
     * since a Thread can be started only once.
     */
    public void startScan(ScanDeviceCallBack callBack) {
        this.scanCallBack = callBack;
        if (callBack != null) {
            callBack.onStart(); // on start
        }
        setScanning(true);
        resultCount = 0;
        getScanThread().start();
    }

    /**
     * Also called by the scan thread itself when it finishes. The callback is cleared after
     * onStop, so a second call does not report the finish again.
     */
    public void stopScan() {
        setScanning(false);
        // The interrupt wakes the thread's wait loop, so the thread returns without calling
        // stopScan a second time.
        if (scanThread != null) {
            getScanThread().interrupt();
            setScanThread(null);
        }

        if(scanCallBack != null) {
            scanCallBack.onStop(); // on stop
            scanCallBack = null;
        }
    }

    public boolean isCurrentSsid(String ssid) {
        String currentSsid = getCurrentSsid();
        // True only when both names are non-empty and equal; getCurrentSsid strips the quotes
        // Android puts around the SSID, so pass the bare name.
        return !TextUtils.isEmpty(currentSsid) && !TextUtils.isEmpty(ssid) && ssid.equals(currentSsid);
    }

    public void probeDevice(String deviceIp, String clientId, BaseCallBack callBack) {
        HashMap<String, String> param = new HashMap<>();
        String url = "http://" + deviceIp;
        url += "/Iotags";
        requestProbe(deviceIp, url, param, callBack);
    }

    /**
     * 上传文件
     * <p>
     * /upload
     */
    public void uploadFile(String deviceIp, String destPath, File file, BaseCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // destPath is sent as file_path together with the file through Model.sendFile.
        params.put("file_path", destPath);
        String url = "http://" + deviceIp;
        url += "/upload";
        postFile(url, params, file, callBack);
    }

    /**
     * 查询文件信息
     *
     * /check
     */
    public void checkFile(String deviceIp, String filePath, BaseCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("file_path", filePath);
        String url = "http://" + deviceIp;
        url += "/check";
        postCheck(deviceIp, url, params, callBack);
    }


    /**
     * 发送任务
     * <p>
     * /replay
     */
    public void replayTask(String deviceIp, String filePath, BaseCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // The task field carries filePath.
        params.put("task", filePath);
        String url = "http://" + deviceIp;
        url += "/replay";
        postReplay(deviceIp, url, params, callBack);
    }


    /**
     * 控制设备
     * <p>
     * /control
     */
    public void controlDevice(String deviceIp, String action, BaseCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        String url = "http://" + deviceIp;
        url += "/control";
        postControl(deviceIp, url, params, callBack);
    }


    /**
     * Uses the same URL as probeDevice, but the reply goes straight to callBack through a new
     * OkHttpManager instead of the Model; filePath is not sent.
     */
    public void queryIotags(String deviceIp, String filePath, BaseCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        String url = "http://" + deviceIp;
        url += "/Iotags";
        requestIotags(deviceIp, url, params, callBack);
    }

    // =====================================================================================

    public final void initWifiObserver() {
        if (wifiObserver == null) {
            wifiObserver = new WifiChangedObserver(context);
            wifiObserver.register();
        }
    }

    public boolean isWifiConnected() {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  //获取网络连接管理
        NetworkInfo activeNetInfo = mConnectivityManager.getActiveNetworkInfo(); //获取活动网络连接信息
        int netType = -1;//自定义不同网络状态值
        // Only a CONNECTED active network counts; no network, or one not connected, falls to
        // NONE_TYPE.
        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = WIFI_TYPE;

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                int wifiState = wifiManager.getWifiState();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String wifiSSID = wifiInfo.getSSID();

                String netTypeInfo;
                // An empty SSID, or one containing unknown, is logged as Wi-Fi without a known
                // network, but the result is still true.
                if (TextUtils.isEmpty(wifiSSID) || wifiSSID.contains("unknown")) {
                    netTypeInfo = "当前联网的网络类型是WiFi，但未成功连接已知的WiFi信号";
                } else {
                    // wifiState indexes wifiStateNames directly.
                    netTypeInfo = String.format("当前联网的网络类型是WiFi，状态是%s。WiFi名称是：%s", wifiStateNames[wifiState], wifiSSID);
                }
                LogUtils.i(netTypeInfo);
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = MOBILE_TYPE;

                String mobileNetwork = "移动网络";
                LogUtils.i(String.format("当前联网的网络类型是 %d %s", activeNetInfo.getSubtype(), mobileNetwork));
            } else {
                netType = OTHER_TYPE;
                LogUtils.i(String.format("当前联网的网络类型是%d", activeNetInfo.getType()));
            }
        } else {
            netType = NONE_TYPE;
            LogUtils.i("当前无上网连接");
        }

        // True only for an active, connected Wi-Fi network; the other types are used only for the
        // log.
        return netType == WIFI_TYPE;
    }


    public void postFile(String url, HashMap<String, String> params, File file, BaseCallBack callBack) {
        model.sendFile(url, params, file, callBack);
    }

    public void postCheck(String deviceIp, String url, HashMap<String, String> params, BaseCallBack callBack) {
        // Check, replay and control all go through Model.sendRequest with the caller's callback.
        model.sendRequest(deviceIp, url, params, callBack);
    }

    public void postReplay(String deviceIp, String url, HashMap<String, String> params, BaseCallBack callBack) {
        model.sendRequest(deviceIp, url, params, callBack);
    }

    public void postControl(String deviceIp, String url, HashMap<String, String> params, BaseCallBack callBack) {
        model.sendRequest(deviceIp, url, params, callBack);
    }

    public void requestIotags(String deviceIp, String url, HashMap<String, String> params, BaseCallBack callBack) {
        OkHttpManager okHttpManager = new OkHttpManager();
        okHttpManager.request(url, params, callBack);
    }

    public void requestProbe(String deviceIp, String url, HashMap<String, String> params, BaseCallBack callBack) {
        // onFailure, onError and onSuccess each add one to resultCount, while onResponse only
        // logs, so a probe is counted once it fails, errors or succeeds.
        model.sendRequest(deviceIp, url, params, new NetCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The increment locks the shared instance because probes finish on many threads at
                // once.
                synchronized (NetworkUtils.this) { resultCount++; }
                LogUtils.i("onFailure = " + resultCount + " ip:" + deviceIp);
            }

            @Override
            public void onError(Call call, int code, Exception e) {
                synchronized (NetworkUtils.this) { resultCount++; }
                LogUtils.i("onEror = " + resultCount + " ip:" + deviceIp);
            }

            @Override
            public void onResponse(Response response) {
                super.onResponse(response);
                LogUtils.i("onResponse = " + resultCount + " ip:" + deviceIp);

            }

            @Override
            public void onSuccess(Call call, Response response, String msg) {
                synchronized (NetworkUtils.this) { resultCount++; }
                LogUtils.i("onSuccess = " + resultCount + " ip:" + deviceIp + " msg = " + msg);
                try {
                    JSONObject obj = new JSONObject(msg);
                    String name = obj.getString("name");
                    String id = obj.getString("clientid");
                    obj.put("ip", deviceIp);

                    if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(id)) {
                        scanCallBack.onLeScan(obj.toString());
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
            }
        });
    }

    public String getIpAddress() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        int ipInt = wifiInfo.getIpAddress();

        // WifiInfo reports 0 when there is no address, and that is returned as null.
        if (ipInt == 0) {
            return null;
        }
        // The int holds the address with the first octet in the low byte, so 0x0101A8C0 becomes
        // 192.168.1.1.
        return String.format("%d.%d.%d.%d",
                (ipInt & 0xff),
                (ipInt >> 8 & 0xff),
                (ipInt >> 16 & 0xff),
                (ipInt >> 24 & 0xff));
    }

    public String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = "";
        // An empty SSID gives an empty string; a quoted "Home" comes back as Home.
        if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        LogUtils.i("SSID=" + ssid);
        return ssid;
    }

    public class ScanDeviceThread extends Thread {
        /**
         * Construction alone marks a scan as running, so getScanThread sets the flag even before
         * start.
         */
        public ScanDeviceThread() {
            setScanning(true);
        }

        @Override
        public void run() {
            super.run();

            //scan the local network for device ips
            List<String> pList = new ScanDeviceTool(context).scanIps();
            // With no IPs, no probes run and the thread goes straight to stopScan.
            if (pList != null && pList.size() > 0) {
                resultCount = 0;
                LogUtils.i("pList.size = " + pList.size());
                for (final String deviceIp : pList) {
                    // One thread per address lets the probes run in parallel; each one counts into
                    // resultCount through requestProbe's listener.
                    new Thread() {

                        @Override
                        public void run() {
                            probeDevice(deviceIp, "test", null);
                        }
                    }.start();
                }
                long startTime = System.currentTimeMillis();
                // Waits, checking every 10 ms, until all but three probes have reported or 10
                // seconds pass. Example: with 20 IPs the wait ends at 17 results; with 3 or fewer
                // IPs the bound is zero or less, so the loop does not run.
                while (resultCount < pList.size() - 3) {
                    try {
                        Thread.sleep(10);
                        long diff = System.currentTimeMillis() - startTime;
                        if (diff > 10 * 1000) {
                            // 轮询IP超时10秒, 退出
                            LogUtils.d("轮询IP超时10秒, 退出 resultCount = " + resultCount);
                            break;
                        }
                    } catch (InterruptedException e) {
                        // stopScan interrupted the wait and has already reported onStop; a
                        // second stopScan here could end a newer scan.
                        LogUtils.d(e.getMessage());
                        return;
                    }
                }
            }

            // Reached, even with an empty IP list, unless stopScan interrupted the wait, so the
            // listener always gets onStop.
            stopScan();
        }
    }

    /**
     * Builds the scan thread on demand; stopScan sets it back to null, so each scan gets a new
     * one.
     */
    public ScanDeviceThread getScanThread() {
        if (scanThread == null) {
            scanThread = new ScanDeviceThread();
        }
        return scanThread;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts one probe on a new thread; deviceIp and networkUtils must be set before run.
     */
    static class ProbeRunnable implements Runnable {
        public String deviceIp;
        public NetworkUtils networkUtils;

        @Override
        public void run() {
            new Thread() {

                @Override
                public void run() {
                    networkUtils.probeDevice(deviceIp, "test", null);
                }
            }.start();
        }
    }
}
