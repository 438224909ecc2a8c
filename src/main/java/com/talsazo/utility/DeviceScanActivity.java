/*
 * Screen that scans for BLE devices and lists those whose name starts with a prefix. The prefix
 * comes from the launching intent, a QR code, or "@" after a manual refresh. onResume registers a
 * status callback and checks the adapter, starting a scan when Bluetooth is on. onStop and
 * onDestroy stop the scan. Results are merged into the devices list by address, RSSI updates are
 * throttled, and names already stored in DeviceDao are skipped. A handler receives QR text (what
 * 101) and scan start/stop events (222 and 333), which hide or show the empty-state layout.
 */
package com.talsazo.utility;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.ml.scan.HmsScan;
import com.talsazo.utility.adapter.BleScanAdapter;
import com.talsazo.utility.adapter.RecyclerAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.BleRssiDevice;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.talsazo.utility.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceScanActivity extends BaseActivity {
    public TextView enableBluetoothText;
    public SwipeRefreshLayout swipeLayout;

    public RecyclerView recyclerView;
    public RelativeLayout statusLayout;

    public LinearLayout adapterTipLayout;
    public FloatingActionButton scanButton;

    public BleScanAdapter adapter;
    /**
     * Untyped list of BleRssiDevice. initRecyclerView creates it and hands it to the adapter. The
     * scan callback later reassigns it to the result of sortByRssi.
     */
    public List devices;

    public String tag = DeviceScanActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy. The handler uses it as the parent for error dialogs.
     */
    public static DeviceScanActivity instance;

    public Ble ble = Ble.getInstance();
    /**
     * Name prefix a device must start with to be listed. "@" is set by refresh and the scan
     * button, and also replaces an empty value.
     */
    public String bleName;
    /**
     * Copied onto each newly listed device. It is null when the launching intent has no such
     * extra.
     */
    public String ipAddress;
    public ObjectAnimator loadingAnimator;

    /**
     * True while a finger is down on a row (until its up or cancel). List redraws are skipped
     * meanwhile so rows do not jump under the touch.
     */
    public boolean touching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置表主界面的布局视图
        setContentView(R.layout.activity_device_scan);
        instance = this;

        // 传递参数
        Intent intent = getIntent();
        bleName = intent.getStringExtra("bleName");
        ipAddress = intent.getStringExtra("ipAddress");

        // 控件初始化view
        initView();

        // recycle adapter初始化
        initRecyclerView();

        // 注册监听Listeners
        initListeners();
    }

    // 本类准备获取数据
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the enable-Bluetooth, location or QR screens
        // re-registers the callback and restarts scanning when Bluetooth is on.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The status callback goes before the next screen registers its own. onResume sets it
        // again and shows the adapter state it missed meanwhile.
        ble.setBleStatusCallback(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scanning ends whenever the screen is hidden. onResume starts it again through
        // checkBleState.
        if (ble.isScanning()) {
            ble.stopScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (ble.isScanning()) {
            ble.stopScan();
        }
        // Compared first so that a newer instance, created before this one is destroyed, keeps the
        // static reference.
        if (instance == this) {
            instance = null;
        }
    }

    private void initRecyclerView() {
        devices = new ArrayList();
        adapter = new BleScanAdapter(this, devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds and removes animate over 300 ms each instead of snapping.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        adapterTipLayout = findViewById(R.id.ll_adapter_tip);
        // Stays hidden until checkBleState or the status callback finds Bluetooth off.
        adapterTipLayout.setVisibility(View.GONE);

        enableBluetoothText = findViewById(R.id.tv_bleadapter_enable);
        swipeLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recyclerView);
        scanButton = findViewById(R.id.floatingButton);
        statusLayout = findViewById(R.id.rl_device_status);
    }

    private void initListeners() {

        findViewById(R.id.iv_device_scan_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.iv_device_scan_qrcode).setOnClickListener(this::onQrCodeClick);

        enableBluetoothText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1 is answered in onActivityResult: a cancel finishes this screen,
                // and OK starts scanning.
                startActivityForResult(enableBtIntent, 1);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to "@" widens the filter from a QR-chosen name back to the default
                // prefix before the rescan.
                bleName = "@";
                restartScan();
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is cleared at once. The scan callback's onStart and onStop
                // drive the loading icon instead.
                swipeLayout.setRefreshing(false);
                bleName = "@";
                restartScan();
            }
        });

        adapter.setOnItemTouchListener(new RecyclerAdapter.OnItemTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN sets touching, UP and CANCEL clear it, and MOVE leaves it unchanged.
                // Every action returns false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        LogUtils.info("Item: ACTION_DOWN");

                        break;
                    case MotionEvent.ACTION_UP:
                        touching = false;
                        LogUtils.info("Item: ACTION_UP");

                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.info("Item: ACTION_MOVE");

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        LogUtils.info("Item: ACTION_CANCEL");

                        break;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Registering before checkBleState means an adapter change during the check is still
        // reported.
        registerStatusCallback();
        checkBleState();
    }

    private void registerStatusCallback() {
        ble.setBleStatusCallback(new BleStatusCallback() {
            @Override
            public void onBluetoothStatusChanged(boolean isOn) {
                BleLog.i(tag, "onBluetoothStatusOn: 蓝牙是否打开>>>>:" + isOn);
                adapterTipLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
                // Turning on starts a scan at once. Turning off stops a running scan, and the tip
                // is shown.
                if (isOn) {
                    startBleScan();
                } else if (ble.isScanning())
                    ble.stopScan();
            }
        });
    }

    private void checkBleState() {
        // Without BLE support the screen shows a toast and closes before any scan.
        if (!ble.isSupportBle(this)) {
            Utils.showToastRes(R.string.ble_not_supported);
            finish();
            return;
        }
        if (!ble.isBleEnable()) {
            adapterTipLayout.setVisibility(View.VISIBLE);
        } else {
            adapterTipLayout.setVisibility(View.GONE);
            startBleScan();
        }
    }

    private void startBleScan() {
        // The dialog only informs: the scan below starts whether location is on or not. OK opens
        // location settings with request code 4.
        if (!cn.com.heaton.blelibrary.ble.utils.Utils.isGpsOpen(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(R.string.gps_not_open)
                    .setPositiveButton("OK",
                            (di, i) -> openLocationSettings())
                    .setNegativeButton("Cancel", null)
                    .create().show();
        }
        // Existing connections are dropped before every new scan, here and in restartScan and
        // onActivityResult.
        ble.disconnectAll();
        ble.startScan(scanCallback);
    }

    public BleScanCallback<BleRssiDevice> scanCallback = new BleScanCallback<BleRssiDevice>() {
        @Override
        public void onLeScan(final BleRssiDevice device, int rssi, byte[] scanRecord) {
            // Holding the library's lock keeps other code that takes the same lock out while
            // devices is read and changed.
            synchronized (ble.getLocker()) {
                // Devices that advertise no name are ignored.
                if (!TextUtils.isEmpty(device.getBleName())) {
                    boolean deviceFound = false;

                    // An empty filter is rewritten to "@" and stays that way for later results.
                    if (bleName.isEmpty())
                        bleName = "@";
                    // When a specific name was requested and DeviceDao already stores it, every
                    // result returns here, so nothing is listed.
                    if (!bleName.equals("@") && DeviceDao.existsByBleName(bleName)) {
                        return;
                    }
                    // A device whose own name is already stored is never shown.
                    if (DeviceDao.existsByBleName(device.getBleName())) {
                        return;
                    }

                    // Example: with bleName "@", a device named "@A12" is listed and "Lamp" is
                    // not. After QR text "@A12", only names starting with "@A12" match.
                    if (device.getBleName().startsWith(bleName)) {

                        for (int i = 0; i < devices.size(); i++) {
                            BleRssiDevice bleDevice = (BleRssiDevice) devices.get(i);
                            if (TextUtils.equals(bleDevice.getBleAddress(), device.getBleAddress())) {
                                deviceFound = true;
                                if (bleDevice.getRssi() != rssi) {
                                    // An RSSI change is applied at most once per second per
                                    // device. A change 600 ms after the last stored one is
                                    // ignored; one at 1200 ms is stored and its row refreshed.
                                    if (System.currentTimeMillis() - bleDevice.getRssiUpdateTime() > 1000) {
                                        bleDevice.setRssiUpdateTime(System.currentTimeMillis());
                                        bleDevice.setRssi(rssi);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                                break;
                            }
                        }

                        // A known device is re-sorted by RSSI and returns here, so the IP address
                        // and scan record are set only when a device is first added.
                        if (deviceFound) {
                            devices = BleRssiDevice.sortByRssi(devices);
                            if (!touching)
                                adapter.notifyDataSetChanged();
                            return;
                        }

                        // A new device gets the IP address, parsed scan record and RSSI, then goes
                        // to the end. Sorting happens only when a known device reports again.
                        device.setIp_address(ipAddress);
                        device.setScanRecord(ScanRecord.parseFromBytes(scanRecord));
                        device.setRssi(rssi);
                        devices.add(device);
                        // While a finger is down the redraw is skipped. A later result after
                        // release redraws the list.
                        if (!touching)
                            adapter.notifyDataSetChanged();
                    }


                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // A scan failure is only logged here.
            LogUtils.error(tag, "onScanFailed: " + errorCode);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Scan start and stop swap the button icon and post 222 or 333 to update the
            // empty-state layout.
            startLoadingAnimation();
        }

        @Override
        public void onStop() {
            super.onStop();
            stopLoadingAnimation();
        }
    };

    private void openLocationSettings() {
        //跳转GPS设置界面
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Nothing is handled for code 4 on return. onResume's checkBleState starts scanning again.
        startActivityForResult(intent, 4);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onQrCodeClick(View v) {
        // The scan stops before the QR screen opens. Its answer arrives as request code 273, and
        // onResume starts scanning again.
        if (ble.isScanning()) {
            ble.stopScan();
        }
        Intent qrcodeIntent = new Intent(InitApplication.getInstance(), ScanActivity.class);
        startActivityForResult(qrcodeIntent, 273);
    }

    /**
     * Rescans with the current bleName: it stops any scan, clears the list, redraws unless
     * touching, drops connections and starts again with the same callback.
     */
    public final void restartScan() {

        // Fetches the singleton again if the field was ever set to null.
        if (ble == null) {
            LogUtils.info("ble is null");
            ble = Ble.getInstance();
        }

        if (ble.isScanning()) {
            LogUtils.info("ble isScanning");
            ble.stopScan();
        }
        // Clearing first removes rows matched by an earlier prefix before the new filter applies.
        devices.clear();
        if (!touching)
            adapter.notifyDataSetChanged();
        ble.disconnectAll();
        ble.startScan(scanCallback);
    }

    public void startLoadingAnimation() {
        scanButton.setImageResource(R.drawable.ic_loading_png);
        // The icon makes one full linear turn every 800 ms. An infinite repeat count keeps it
        // turning until cancelled.
        loadingAnimator = ObjectAnimator.ofFloat(scanButton, "rotation", new float[]{0, 360});
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setDuration(800);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.start();
        // 222 hides the empty-state layout while scanning.
        handler.sendEmptyMessage(222);
    }

    public void stopLoadingAnimation() {
        scanButton.setImageResource(R.drawable.ic_bluetooth_audio_black_24dp);
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        // Rotation is reset because cancel leaves the icon at whatever angle it had reached.
        scanButton.setRotation(0);
        // 333 shows the empty-state layout only when no device was found.
        handler.sendEmptyMessage(333);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Bluetooth enable answer is always handled; other results only when RESULT_OK with a
        // data intent, and only these reach super. Request codes are 1 for Bluetooth enable, 4
        // for location settings and 273 for the QR scanner.
        if (requestCode == 1 || resultCode == RESULT_OK && data != null) {
            // Example: request code 1 with RESULT_CANCELED enters even though data is null, and
            // the screen finishes. Code 273 with RESULT_CANCELED is dropped without reaching
            // super.
            if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
                // Bluetooth not enabled.
                finish();
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                ble.disconnectAll();
                ble.startScan(scanCallback);
            } else if (requestCode == 4) {
                // nothing to do after returning from the location settings
            } else if (requestCode == 273) {

                // The QR screen returns its HmsScan under "scanResult". Its original text goes to
                // the handler as what 101.
                HmsScan hmsScan = data.getParcelableExtra("scanResult");
                if (hmsScan != null) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = hmsScan.getOriginalValue();
                    handler.sendMessage(msg);
                }

            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class NoLeakHandler extends Handler {
        // WeakReference to the outer class's instance.
        public WeakReference act;

        private NoLeakHandler(DeviceScanActivity act) {
            this.act = new WeakReference(act);
        }
    }

    /**
     * Built during construction on the activity's thread, so messages are handled on the main
     * looper, where views may be changed.
     */
    public Handler handler = new NoLeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 101:
                    // String concatenation turns a null obj into "null", which is non-empty and
                    // takes the JSON path.
                    String original = msg.obj + "";
                    LogUtils.info("QrCode Text:" + original);
                    String devicecode = "";
                    if (!TextUtils.isEmpty(original)) {
                        // Text starting with "@" is used as the prefix unchanged. Other text must
                        // be JSON; getString throws for a missing field and the error is logged.
                        // Example: {"name":"@A1"} sets devicecode to "@A1" before the missing
                        // clientid throws, so the rescan still uses "@A1".
                        if (original.startsWith("@")) {
                            devicecode = original;
                        } else {
                            try {
                                JSONObject jo = new JSONObject(original);
                                devicecode = jo.getString("name");
                                String clientid = jo.getString("clientid");
                            } catch (Exception ex) {
                                LogUtils.logError(ex.getMessage());
                            }
                        }

                        // A found name becomes the filter and a rescan starts. Otherwise an error
                        // dialog shows the rejected text.
                        if (!TextUtils.isEmpty(devicecode)) {
                            bleName = devicecode;
                            restartScan();
                        } else {
                            ToastUtils.showErrorDialog(instance, InitApplication.getInstance().getString(R.string.msg_not_valid_qrcode), original);
                        }

                    } else {
                        // Empty QR text shows the same invalid-code message with an empty title.
                        ToastUtils.showErrorDialog(instance, "", InitApplication.getInstance().getString(R.string.msg_not_valid_qrcode));
                    }

                    break;
                case 222:
                    statusLayout.setVisibility(View.GONE);
                    break;
                case 333:
                    // The else-if covers every non-zero size, so the layout is visible only for an
                    // empty list.
                    if (devices.size() == 0) {
                        statusLayout.setVisibility(View.VISIBLE);
                    } else if (devices.size() > 0) {
                        statusLayout.setVisibility(View.GONE);
                    }
                    break;
            }

        }

    };

}
