/*
 * Shows the stored devices from DeviceDao in a RecyclerView and reloads them on resume, on
 * pull-to-refresh, on the refresh icon and on each "service.scan.end" broadcast, whose "msg" extra
 * is also added to an on-screen log. Tapping a row that has a good opens a QuickEditPopup, and
 * when the popup closes after a save, the tapped device is synced through SyncDeviceUtils. The
 * sync callbacks are turned into Messages for syncHandler, which shows loading, success or error
 * toasts. A scanned QR code goes from onActivityResult to qrCodeHandler, which reads a name and
 * client id and opens either the device detail screen or the device scan screen. onCreateView
 * registers the receiver and the Wi-Fi listener, and onDestroyView releases them.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.ml.scan.HmsScan;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.talsazo.utility.adapter.DeviceAdapter;
import com.talsazo.utility.adapter.DeviceGoodsAdapter;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.dao.DeviceDetailDao;
import com.talsazo.utility.databinding.FragmentDevicesBinding;
import com.talsazo.utility.popup.QuickEditPopup;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.NetworkUtils;
import com.talsazo.utility.utils.SyncDeviceUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.talsazo.utility.utils.http.SyncCallBack;
import com.talsazo.utility.utils.wifi.WifiStatusCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备组
 */
public class DevicesFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by the lifecycle methods.
     */
    public static String TAG = "DevicesFragment";
    /**
     * Set in onCreateView from the root view's context. It is used to register and unregister the
     * receiver, to build log TextViews and, through getAppContext, as a toast context. Each new
     * view replaces it.
     */
    public static Context appContext;

    public FragmentDevicesBinding binding;         //FragmentDevicesBinding实例
    public SwipeRefreshLayout swipeRefresh;        //下拉刷新
    public FloatingActionButton scrollTopButton;   //底部返回页首按钮
    public ImageView addRefreshIcon;               //上方刷新按钮
    public ImageView addDeviceIcon;                //添加设备按钮
    public ImageView scanIpQrcodeIcon;             //扫描二维码按钮
    public LinearLayout llWifiWarning;             //wifi状态警告
    public RecyclerView recyclerView;              //recyclerView对象
    public DeviceAdapter deviceAdapter;            //DeviceAdapter对象
    /**
     * Shared NetworkUtils instance. listenWifiStatus registers a callback on it,
     * updateNetworkWarning polls it and onDestroyView stops its listening.
     */
    public NetworkUtils networkUtils = NetworkUtils.getInstance();//NetUtils对象

    public List goodList;                          //goodList的数据源
    public BroadcastMain broadcastMain;            //接收器

    /**
     * Set on every row tap, even when the Wi-Fi check then fails. popupCallback syncs only this
     * device.
     */
    public Device selectedDevice;
    /**
     * Set only after the Wi-Fi check passes. Its id keys both the QuickEditPopup and the
     * DeviceDetailDao lookup.
     */
    public Good selectedGood;
    /**
     * Built anew for each saved edit in popupCallback and cleared in its finally block.
     */
    public SyncDeviceUtils syncDeviceUtils;
    public boolean syncNow = false;

    //日志相关
    public ScrollView logScrollView;                    //日志scrollview
    /**
     * Holds one TextView per log message. appendLog trims it when it grows large.
     */
    public LinearLayout logLayout;                     //显示日志的layout
    /**
     * Caches the binding's views in fields, so it must run after the binding is inflated and
     * before initRecyclerView and bindListeners, which use them. The scroll-top button starts
     * INVISIBLE, not GONE, because scrollListener only switches between VISIBLE and INVISIBLE.
     */
    private void initViews() {
        swipeRefresh = binding.svDevices;
        recyclerView = binding.recyclerView;
        llWifiWarning = binding.llWifiState;
        llWifiWarning.setVisibility(View.GONE);
        addDeviceIcon = binding.ivAddDevice;
        addRefreshIcon = binding.ivAddRefresh;
        scanIpQrcodeIcon = binding.ivScanIpQrcode;
        scrollTopButton = binding.fbScrollTop;
        scrollTopButton.setVisibility(View.INVISIBLE);

        logScrollView = binding.scrollViewLog;
        logLayout = binding.linearLayoutLog;
    }

    /**
     * Each Wi-Fi change shows the warning bar when disconnected and hides it when connected.
     */
    private void listenWifiStatus(){
        networkUtils.registerWifiCallback(new WifiStatusCallback() {
            @Override
            public void onWifiStatusChanged(boolean isConnected) {
                LogUtils.i("onWifiStatusChanged: WIFI state >>>>:" + isConnected);
                llWifiWarning.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            }
        });
    }
    /**
     * 设备列表
     */
    public List devices;
    public QuickEditPopup quickEditPopup;

    /**
     * Handles the actions registered in onCreateView. The flag defaults to 2 when absent, the
     * message is logged and appended to the on-screen log, and then the whole device list is
     * reloaded.
     */
    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int intFlag = intent.getIntExtra("flag", 2);
            String strMsg = intent.getStringExtra("msg");
            LogUtils.i(strMsg);
            appendLog(strMsg);
            refreshByFlag(intFlag);
        }
    }

    /**
     * Creates the list shown by deviceAdapter. initData refills this same list in place and then
     * notifies the adapter, so the list is never reassigned after this.
     */
    private void initRecyclerView() {
        devices = new ArrayList();
        goodList = new ArrayList();

        deviceAdapter = new DeviceAdapter(InitApplication.getContext(), devices, networkUtils);
        deviceAdapter.setClickListener(itemClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(InitApplication.getContext(),
                LinearLayoutManager.VERTICAL, false));
        // Rows added or removed by notify calls animate over 300 ms.
        recyclerView.getItemAnimator().setAddDuration(300);
        recyclerView.getItemAnimator().setRemoveDuration(300);
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * The three icons and the scroll-top button all go to onClick, which switches on the view id.
     */
    private void bindListeners() {
        addDeviceIcon.setOnClickListener(this);
        addRefreshIcon.setOnClickListener(this);
        scanIpQrcodeIcon.setOnClickListener(this);

        //RecyclerView监听
        recyclerView.addOnScrollListener(scrollListener);

        scrollTopButton.setOnClickListener(this);

        //下拉刷新监听
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once and reloads synchronously from the DAO, so no refresh
                // state is left pending.
                swipeRefresh.setRefreshing(false);
                initData();
            }
        });

    }

    /**
     * Replaces the contents of devices with every row from DeviceDao.listDevices and then redraws
     * the whole list. An empty result leaves the list empty. It is called from onResume,
     * pull-to-refresh, the refresh icon and every broadcast.
     */
    private void initData() {
        //初始化devices,包含所有设备信息和状态
        devices.clear();
        List<Device> deviceList = DeviceDao.listDevices();
        for (int i = 0; i < deviceList.size(); i++) {
            devices.add(deviceList.get(i));
        }
        deviceAdapter.notifyDataSetChanged();

    }

    /**
     * 收到广播后刷新设备列表，flag暂未使用
     */
    private void refreshByFlag(int intFlag) {
        initData();
    }

    /**
     * Returns true only when networkUtils exists and Wi-Fi is connected. Otherwise it shows the
     * warning bar and returns false, which blocks the item tap handler.
     */
    private boolean updateNetworkWarning() {
        if (networkUtils != null) {
            boolean isConnected = networkUtils.isWifiConnected();
            llWifiWarning.setVisibility(isConnected ? View.GONE : View.VISIBLE);
            return isConnected;
        }
        return false;
    }

    /**
     * DeviceAdapter子元素点击事件接口
     */
    public DeviceGoodsAdapter.OnClickListener itemClickListener = new DeviceGoodsAdapter.OnClickListener() {
        @Override
        public void onItemClick(View view, DeviceDetail entity, int groupPosition) {
            selectedDevice = entity.getDevice();
            if (!updateNetworkWarning()) return;

            selectedGood = entity.getGood();

            if(selectedGood!=null) {
                quickEditPopup = new QuickEditPopup(getActivity(), selectedGood.getId());

                // The popup closes on back or on an outside touch, and popupCallback runs on each
                // dismissal.
                new XPopup.Builder(getContext())
                        .borderRadius(12.0F)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .setPopupCallback(popupCallback)
                        .asCustom(quickEditPopup)//显示自定义Popup
                        .show();
            }

        }
    };

    //弹窗回调：已保存时同步绑定了该商品的当前设备
    public XPopupCallback popupCallback=new SimpleCallback(){
        @Override
        public void onDismiss(BasePopupView popupView) {
                // Acts only when the popup reports a save. For example, if the good is bound to
                // devices 3 and 5 and device 5 was tapped, the list is [device 5] and a sync
                // starts; if device 7 was tapped, the list is empty and only a success toast
                // appears. Several details for the same device add it several times.
                if(quickEditPopup.saved){
                    try{
                        syncDeviceUtils=new SyncDeviceUtils(syncCallback);
                        List<DeviceDetail> deviceDetailList= DeviceDetailDao.findGoodDetails(selectedGood.getId());
                        List<Device> deviceList=new ArrayList<>();
                        for(int i=0;i<deviceDetailList.size();i++){
                            Device device=deviceDetailList.get(i).getDevice();
                            if(device!=null && device.getId()==selectedDevice.getId()) deviceList.add(selectedDevice);
                        }

                        if(deviceList.size()>0) {
                            syncDeviceUtils.syncDevices(deviceList,false);
                        }else {
                            ToastUtils.showSuccess(getActivity(), "", getString(R.string.msg_save_successful));
                        }
                    }finally {
                        // Clears the field after syncDevices returns or throws. Results still
                        // arrive through syncCallback, which the utility was given.
                        syncDeviceUtils=null;
                    }
                }
        }
    };

    /**
     * SyncDeviceUtils 对象回调接口
     */
    public SyncCallBack syncCallback = new SyncCallBack() {
        @Override
        public void onError(int code, String err) {
            LogUtils.i("onError code=" + code + "err=" + err);
            Message message = new Message();
            message.obj = err;
            message.what = code;
            syncHandler.sendMessage(message);
        }

        @Override
        public void onStatus(int code, String content) {
            LogUtils.i("onSuccess code=" + code);
            Message message = new Message();
            message.obj = content;
            message.what = code;
            syncHandler.sendMessage(message);
        }

        @Override
        public void onDetailedError(int code, String title, String content) {
            LogUtils.i("onSuccessError code=" + code + "title=" + title + "content=" + content);
            // The order is title then content, because case 104 reads index 0 as the title and
            // index 1 as the body.
            String[] res = new String[]{title, content};
            Message message = new Message();
            message.obj = res;
            message.what = code;
            syncHandler.sendMessage(message);
        }

    };

    /**
     * 同步数据后返回的handler
     */
    public Handler syncHandler = new NoLeakHandler_good(this) {
        @Override
        public void handleMessage(Message msg) {
            String strContent = "" + msg.obj;
            switch (msg.what) {
                case 103://服务器返回错误信息
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.error_update_config), strContent);
                    break;
                case 104://服务器返回错误信息
                    // Only onDetailedError puts a String[]{title, content} in obj. Code 104 must
                    // therefore come from that callback, or this cast fails.
                    String[] contents = (String[]) msg.obj;
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), contents[0], contents[1]);
                    break;
                case 102://更新配置文件成功
                    ToastUtils.dismiss();
                    ToastUtils.showSuccess(getActivity(), "", strContent);
                    break;

                case 203://更新检测出错
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.error_update_check_error), strContent);
                    break;
                case 402: //no scanned IP
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.msg_no_scan_ip), strContent);
                    break;
                case 403: //network err
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.warning_network_err), strContent);
                    break;
                case 401: //content err
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.warning_err_pricetag_content), strContent);
                    break;
                case 101:
                    ToastUtils.showLoading("", InitApplication.getContext().getString(R.string.msg_updating_configuration));
                    break;
                case 201:
                    ToastUtils.showLoadingDialog(getActivity(), "", InitApplication.getContext().getString(R.string.msg_updating_check));
                    break;
                case 301:
                    ToastUtils.showLoading("", InitApplication.getContext().getString(R.string.msg_uploading_file));
                    break;
                case 303:
                    ToastUtils.dismiss();
                    ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.error_upload_file), strContent);
                    break;
                case 302:
                    // Case 302 reads the "message" field of a JSON payload. {"message":"File
                    // received"} does nothing and leaves the loading dialog alone.
                    // {"message":"Busy"} shows an upload error. Text that is not JSON, or has no
                    // such field or an empty one, leaves message null or empty and shows a parse
                    // error.
                    String message = null;
                    try {
                        message = new JSONObject(strContent).getString("message");
                    } catch (JSONException e) {
                        LogUtils.d(e.getMessage());
                    }
                    if (!TextUtils.isEmpty(message)) {
                        if (!message.equals("File received")) {
                            ToastUtils.dismiss();
                            ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.error_upload_file), strContent);
                        }
                    } else {
                        ToastUtils.dismiss();
                        ToastUtils.showError(getActivity(), InitApplication.getContext().getString(R.string.error_parse_results), strContent);
                    }

                    break;
                case 404://wifi ssid is different
                    ToastUtils.dismiss();
                    // Unlike the other cases, this error toast uses the static appContext rather
                    // than the activity.
                    ToastUtils.showError(getAppContext(), InitApplication.getContext().getString(R.string.msg_wifi_ssid_different), strContent);
                    break;
            }
        }
    };

    /**
     * RecyclerView滚动监听
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                    if (scrollTopButton.getVisibility() == View.VISIBLE) {
                        scrollTopButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (scrollTopButton.getVisibility() == View.INVISIBLE) {
                        scrollTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * 初始化扫描二维码Handler
     */
    public Handler qrCodeHandler = new NoLeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101://QrCode ready
                    String strQrcode = "" + msg.obj;
                    String strName = "";
                    String strClientId = "";
                    LogUtils.i("QrCode Text:" + strQrcode);
                    if (!TextUtils.isEmpty(strQrcode)) {
                        // This fixed literal reveals the hidden log panel instead of starting a
                        // device lookup.
                        if(strQrcode.equals("sS4*oI9[iQ2=vG0@")){
                            logScrollView.setVisibility(View.VISIBLE);
                        }else {
                            try {
                                // Text beginning with "@" is used whole as the name with an empty
                                // client id. Any other text must be JSON. Because getString throws
                                // on a missing key, {"name":"A"} sets the name before the missing
                                // "clientid" throws, so the device can still be opened by name.
                                // Text that is not JSON leaves both values empty.
                                if (strQrcode.startsWith("@")) strName = strQrcode;
                                else {
                                    JSONObject json = new JSONObject(strQrcode);
                                    strName = json.getString("name");
                                    strClientId = json.getString("clientid");
                                }
                            } catch (Exception e) {
                                LogUtils.d(e.getMessage());
                            }
                            // Goes on if either value is non-empty. If both are empty, it shows
                            // the invalid-code error with the raw text.
                            if (!TextUtils.isEmpty(strName) || !TextUtils.isEmpty(strClientId))
                                openDeviceOrPrompt(strName, strClientId);
                            else
                                ToastUtils.showError(getAppContext(), InitApplication.getContext().getString(R.string.msg_not_valid_qrcode), strQrcode);
                        }
                    } else {
                        ToastUtils.showError(getAppContext(), "", InitApplication.getContext().getString(R.string.msg_not_valid_qrcode));
                    }
                    break;

                //update one item
                case 201:
                    deviceAdapter.notifyItemChanged(msg.arg1);
                    break;

            }
        }
    };

    /**
     * 打开设备或者弹出未绑定信息
     *
     * @param deviceName 设备名称
     * @param clientId   设备ID
     */
    private void openDeviceOrPrompt(String deviceName, String clientId) {
        // Looks the device up by name or client id. The extra named "wifiConnected" carries
        // whether the device's online field equals 1. The activity is started from a new thread
        // with FLAG_ACTIVITY_NEW_TASK. If no device matches, only the name goes to the unbound
        // dialog, and the client id is dropped.
        final Device device = DeviceDao.findDeviceByNameOrClientId(deviceName, clientId);
        if (device != null) {
            final boolean isOnline = device.getOnline() == 1;
            Runnable thisRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(InitApplication.getContext(), DeviceDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("deviceId", device.getId());
                    intent.putExtra("wifiConnected", isOnline);
                    startActivity(intent);
                }
            };
            Thread openThread = new Thread(thisRunnable);
            openThread.start();
        } else {
            showUnboundDialog(deviceName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. The binding and context must exist before the receiver is registered
        // and before initViews, and initViews must come before initRecyclerView and bindListeners.
        // It also marks InitApplication as initialized on the first creation.
        binding = FragmentDevicesBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        appContext = root.getContext();

        //初始化广播接收器
        broadcastMain = new BroadcastMain();
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("service.scan.end");
        appContext.registerReceiver(broadcastMain, broadcastFilter);

        initViews();

        initRecyclerView();

        bindListeners();

        updateNetworkWarning();

        listenWifiStatus();

        if (!InitApplication.isInitialized()) InitApplication.setInitialized(true);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Stops Wi-Fi listening only if it is active. The receiver is unregistered through the
        // same static context it was registered with.
        super.onDestroyView();
        LogUtils.info(TAG, "onDestroyView");
        //wifi listener
        if(networkUtils.isListening()){//only listening network
            networkUtils.setListening(false);
            networkUtils.stopListening();
        }

        binding = null;
        //注销广播接收器
        appContext.unregisterReceiver(broadcastMain);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        // Reloads the list each time the fragment returns. The log scroll is posted so it runs
        // after the view has been laid out.
        initData();

        logScrollView.post(() -> scrollLogToBottom());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
    }


    /******扫描********/

    private void startScan() {
        // Request code 273 is matched in onActivityResult to take the scan result.
        Intent intent = new Intent(InitApplication.getContext(), ScanActivity.class);//发起扫码
        //发起扫描二维码，请求码是273
        startActivityForResult(intent, 273);
    }

    /**
     * 处理扫描结果回调方法，在此进行获取扫描结果
     * 在前面的启动扫描（startScan()方法）时，此3个参数传入onActivityResult方法
     * requestCode 请求码
     * resultCode 返回码
     * data 存在扫描结果的Intent数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with data are used. The "scanResult" parcelable's original value
        // is passed as message 101 to qrCodeHandler.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 273) {
            HmsScan hmsScan = data.getParcelableExtra("scanResult");
            if (hmsScan != null) {
                //获取二维码的值
                Message message = new Message();
                message.what = 101;
                message.obj = hmsScan.getOriginalValue();
                qrCodeHandler.sendMessage(message);
            }

        }
        // Code 12289 is the picture picked for the quick-edit entry at selectedIndex.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 12289
                && quickEditPopup != null && quickEditPopup.isAttachedToWindow()) {
            // A missing or zero mediaResult clears the entry's text. Otherwise the id is stored as
            // decimal text, for example 42 becomes "42", and only that row is redrawn.
            long mediaId = data.getLongExtra("mediaResult", 0L);
            quickEditPopup.goodDetails.get(quickEditPopup.selectedIndex).setText(mediaId > 0 ? String.valueOf(mediaId) : "");
            quickEditPopup.adapter.notifyItemChanged(quickEditPopup.selectedIndex);
        }
    }
    /**
     * 显示提示弹出框
     *
     * @param name 设备名称
     */
    public final void showUnboundDialog(String name) {
        // Continue closes the dialog and opens DeviceScanActivity with the scanned name as
        // "bleName". The name may be empty when only a client id was scanned. Cancel only closes
        // the dialog.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(InitApplication.getContext().getString(R.string.error_not_bound))
                .setContentText("")
                .setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_continue))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent(InitApplication.getContext(), DeviceScanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("bleName", name);
                        startActivity(intent);
                    }
                })
                .setCancelText(InitApplication.getContext().getString(R.string.caption_btn_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                }).show();
    }

    /**
     * Returns the context saved by the latest onCreateView, or null before the first one.
     */
    public static Context getAppContext() {
        return appContext;
    }



    //滚动视图滑至底部
    public static void scrollToBottom(final View scroll, final View inner) {
        // Sets the scroll offset to the inner height minus the visible height, clamped at zero. An
        // inner height of 1500 in a 600-high view scrolls to 900. An inner height of 400 gives
        // -200, which becomes 0.
        if (scroll == null || inner == null) {
            return;
        }
        int offset = inner.getMeasuredHeight() - scroll.getHeight();
        if (offset < 0) {
            offset = 0;
        }

        scroll.scrollTo(0, offset);
    }

    /**
     * Posts to a Handler on the calling thread's Looper, so the scroll runs on a later turn
     * instead of before the newly added row is measured.
     */
    public static void scrollLater(final View scroll, final View inner) {
        new Handler().post(() -> scrollToBottom(scroll, inner));
    }
    
    /**
     * Jumps the log view to its last line.
     */
    public final void scrollLogToBottom() {
        logScrollView.fullScroll(View.FOCUS_DOWN);
    }


    /**
     * Keeps only a weak reference to the fragment. The no-argument Handler constructor binds it to
     * the Looper of the thread that builds the fragment.
     */
    public static class NoLeakHandler extends Handler {
        public WeakReference<DevicesFragment> weakReference;

        private NoLeakHandler(DevicesFragment devicesFragment) {
            weakReference = new WeakReference<>(devicesFragment);
        }
    }

    /**
     * Same structure as NoLeakHandler, used as the base for syncHandler.
     */
    public static class NoLeakHandler_good extends Handler {
        public WeakReference<DevicesFragment> weakReference;

        private NoLeakHandler_good(DevicesFragment devicesFragment) {
            weakReference = new WeakReference<>(devicesFragment);
        }
    }

    //单元点击事件
    @Override
    public void onClick(View v) {
        // The scroll-top button starts a smooth scroll and hides itself at once. The add-device
        // icon opens the device scan screen with "@" as "bleName". The refresh icon reloads from
        // the DAO, and the QR icon starts the scanner.
        switch (v.getId()) {

            case R.id.fb_scroll_top://返回页首
                recyclerView.smoothScrollToPosition(0);
                scrollTopButton.setVisibility(View.INVISIBLE);
                break;

            case R.id.iv_add_device://添加设备图标按钮点击事件，打开扫描页
                Intent intent = new Intent(InitApplication.getContext(), DeviceScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bleName", "@");
                startActivity(intent);
                break;

            case R.id.iv_add_refresh://刷新按钮点击事件
                initData();
                break;

            case R.id.iv_scan_ip_qrcode:
                startScan();
                break;

        }
    }

    /**
     * Ignores null and empty messages. When more than 1000 rows exist, it drops the oldest so that
     * 200 remain; for example, 1001 rows lose 801, and the new row makes 201. It then schedules a
     * scroll to the bottom.
     */
    public final void appendLog(String msg) {
        if(msg==null || msg.isEmpty()) return;

        if (logLayout.getChildCount() > 1000)
            logLayout.removeViews(0, logLayout.getChildCount() - 200);

        TextView content = new TextView(appContext);
        content.setTextColor(Color.WHITE);
        content.setText(msg);
        logLayout.addView(content);

        scrollLater(logScrollView, logLayout);
    }

}
