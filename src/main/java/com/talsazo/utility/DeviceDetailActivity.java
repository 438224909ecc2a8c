/*
 * Shows and edits one display device: its fields, the template it uses, and the goods and video
 * rows linked to it. It saves them to the local database and pushes them to the device over Wi-Fi.
 * onCreate runs initView, initLists, bindClickListeners and initData in that order, because each
 * step reads fields the step before set. Dialogs and screens opened for a result write into the
 * shared device object and the two detail lists, then call updateViews(true) to mark the screen
 * unsaved. Network callbacks post numbered messages to updateHandler or syncHandler, which switch
 * dialogs and status views, and a receiver registered in onResume and removed in onStop refreshes
 * the online status.
 */
package com.talsazo.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.hms.ml.scan.HmsScan;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.talsazo.utility.adapter.DeviceDetailAdapter;
import com.talsazo.utility.adapter.RecyclerAdapter;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.dao.MediaDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dialog.BrightnessDialog;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.dialog.VolumeDialog;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.ByteUtils;
import com.talsazo.utility.utils.FileUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.NetworkUtils;
import com.talsazo.utility.utils.ScanDeviceTool;
import com.talsazo.utility.utils.SyncDeviceUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.talsazo.utility.utils.http.BaseCallBack;
import com.talsazo.utility.utils.http.SyncCallBack;
import com.talsazo.utility.utils.wifi.WifiStatusCallback;
import com.xuexiang.xutil.common.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Implements View.OnClickListener so that one onClick method serves every row and button bound in
 * bindClickListeners; the view id chooses the action.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both updateHandler and syncHandler are anonymous subclasses of this Handler, built while the
     * activity's fields are initialized, so they use the looper of the thread that creates the
     * activity and handle messages posted from worker threads there.
     */
    public static class NoLeakHandler_good extends Handler {
        public WeakReference activityRef;

        /**
         * Private, yet reachable from the activity because the class is nested; the two handler
         * fields call it with this.
         */
        private NoLeakHandler_good(DeviceDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * An inner class, so onReceive can call refreshDeviceStatus on this activity; onResume
     * registers a new instance for "service.scan.end" broadcasts.
     */
    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "flag" extra yields 2; the status shown is then taken from the device row
            // stored in the database.
            refreshDeviceStatus(intent.getIntExtra("flag", 2));
        }
    }

    public LinearLayout blenameRow;
    public LinearLayout clientIdRow;
    public LinearLayout wifiSsidRow;
    public LinearLayout ipAddrRow;
    public LinearLayout volumeRow;
    public LinearLayout brightnessRow;
    public ImageView infoCtrlIcon;
    /**
     * Chooses both the info section's visibility and its arrow icon, and is flipped by the info
     * title row and also by every updateViews call.
     */
    public boolean infoExpanded;
    public LinearLayout videosSection;
    public LinearLayout goodsSection;
    public LinearLayout wifiStateBar;
    public LinearLayout templateRow;
    public TextView templateText;
    public TextView nameText;
    public TextView descText;
    public TextView blenameText;
    public TextView firmwareText;
    public TextView widthText;
    public TextView heightText;
    public TextView clientIdText;
    public TextView wifiSsidText;
    public TextView ipAddrText;
    public TextView volumeText;
    public TextView brightnessText;
    public TextView storageText;
    public ImageView videoAddButton;
    /**
     * Set to this in onCreate and used as the context for dialogs and popups, including inside the
     * anonymous listener classes where plain this would mean the listener.
     */
    public DeviceDetailActivity self;
    /**
     * True while there are unsaved edits; it is written only through updateViews and decides
     * whether save acts and whether confirmExit asks first.
     */
    public boolean dataModified;
    public ScrollView detailScroll;
    public ImageView videoDelButton;
    public RecyclerView goodsList;
    public ImageView videoDoneButton;
    public RecyclerView videosList;
    public ImageView goodAddButton;
    public DeviceDetailAdapter goodsAdapter;
    public ImageView goodDelButton;
    public DeviceDetailAdapter videosAdapter;
    public ImageView goodDoneButton;
    /**
     * Raw list of DeviceDetail rows of type "good"; goodsAdapter holds this same list object, so
     * it is cleared and refilled in place and never replaced.
     */
    public List goodDetails;
    public SingleEditDialog singleEditDialog;
    /**
     * Raw list of DeviceDetail rows of type "video", shared in the same way with videosAdapter.
     */
    public List videoDetails;
    public VolumeDialog volumeDialog;
    public FloatingActionButton scrollTopButton;
    public BrightnessDialog brightnessDialog;
    public TextView titleText;
    /**
     * Loaded in initData, or a new unsaved Device when no id was given; dialogs and result
     * handlers write into this object, and saveDevice or a direct update is what reaches the
     * database.
     */
    public Device device;
    public ImageView backButton;
    /**
     * From the "deviceId" extra, -1 when missing; any value below 1 means a new device is being
     * added.
     */
    public long deviceId;
    public ImageView moreButton;
    /**
     * From the "wifiConnected" extra, true when missing; when false, initData sends the user to
     * DeviceInfoActivity and finishes this screen.
     */
    public boolean wifiConnected;
    public ImageView previewImage;
    public TextView saveButton;
    /**
     * Built in initData with syncCallBack, so its progress reports reach syncHandler.
     */
    public SyncDeviceUtils syncDeviceUtils;
    public TextView syncButton;
    /**
     * Non-null only between onResume and onStop.
     */
    public BroadcastMain receiver;
    public TextView statusQueryText;
    public TextView statusOnText;
    public TextView statusOffText;
    public LinearLayout infoTitleRow;
    public LinearLayout infoDetailSection;
    public LinearLayout nameRow;
    public LinearLayout descRow;
    /**
     * Text of the last QR scan; checkBleDevice stores it as the device's IP address once the
     * scanned device's name matches.
     */
    public String scannedIp;
    /**
     * Shared instance used for Wi-Fi state, the scanning flag and requests sent to the device.
     */
    public NetworkUtils networkUtils = NetworkUtils.getInstance();
    /**
     * This listener is shared by the goods and videos adapters. The row's DeviceDetail type
     * ("good" or "video") decides which list and adapter position indexes.
     */
    public RecyclerAdapter.OnEditClickListener editClickListener = new RecyclerAdapter.OnEditClickListener() {
        @Override
        public void onEditClick(View view, Object item, int position) {
            String type = ((DeviceDetail) item).getType();
            int id = view.getId();
            // A tap on a row's delete icon takes the else branch; a tap on the row text opens the
            // linked record; taps on any other view are ignored.
            if (id != R.id.iv_device_list_del) {
                if (id == R.id.tv_device_text) {
                    if (type.equals("good")) {
                        // While the list is in delete mode a text tap does nothing, so rows can
                        // only be removed, not opened.
                        if (!goodsAdapter.isEditMode()) {
                            // position indexes goodDetails directly; this matches the adapter's
                            // rows because the adapter was built on this same list.
                            long goodId = ((DeviceDetail) goodDetails.get(position)).getLink_id();
                            // A link id of 0 or less means no record is linked, so no screen
                            // opens. Request 24577 returns to onActivityResult, which redraws and
                            // keeps the unsaved flag.
                            if (goodId > 0) {
                                startActivityForResult(new Intent(InitApplication.getContext(), GoodDetailActivity.class)
                                        .putExtra("goodId", goodId), 24577);
                            }
                        }
                    } else if (type.equals("video")) {
                        // As for goods, text taps are ignored while the videos list is in delete
                        // mode.
                        if (!videosAdapter.isEditMode()) {
                            long mediaId = ((DeviceDetail) videoDetails.get(position)).getLink_id();
                            if (mediaId > 0) {
                                // This is started from the application context, which is why
                                // FLAG_ACTIVITY_NEW_TASK is added. No result comes
                                // back to this screen.
                                InitApplication.getContext()
                                        .startActivity(new Intent(InitApplication.getContext(), MediaDetailActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("media_type", 2).putExtra("media_id", mediaId));
                            }
                        }
                    }
                }
            } else {
                // The database row is deleted immediately, before any save. get(position) must
                // run before remove(position) shifts the indexes.
                if (type.equals("good")) {
                    ((DeviceDetail) goodDetails.get(position)).delete();
                    goodDetails.remove(position);
                    goodsAdapter.notifyDataSetChanged();
                } else if (type.equals("video")) {
                    ((DeviceDetail) videoDetails.get(position)).delete();
                    videoDetails.remove(position);
                    videosAdapter.notifyDataSetChanged();
                }
                // Marks the screen unsaved so the save button shows, even though the removed row
                // is already gone from the database.
                updateViews(true);
            }
        }
    };
    /**
     * Serves the volume dialog's two buttons: cancel only dismisses; save copies the seek bar into
     * device, closes the dialog and marks the screen unsaved. Nothing is stored until saveDevice.
     */
    public View.OnClickListener volumeDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_single_cancel:
                    volumeDialog.dismiss();
                    return;
                case R.id.btn_dialog_single_save:
                    // The dialog's type is the row id given to showVolumeDialog, so the value is
                    // applied only when the dialog was opened from the volume row.
                    if (volumeDialog.getType() == R.id.ll_btn_device_detail_volume) {
                        int progress = volumeDialog.seekBar.getProgress();
                        device.setVolume(progress);
                    }
                    volumeDialog.dismiss();
                    updateViews(true);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * The listener showBrightnessDialog attaches: cancel dismisses, save copies the seek bar
     * progress into the device's brightness and marks the screen unsaved.
     */
    public View.OnClickListener brightnessDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_single_cancel:
                    brightnessDialog.dismiss();
                    return;
                case R.id.btn_dialog_single_save:
                    // Same guard as for volume: the progress is applied only when the dialog was
                    // opened from the brightness row.
                    if (brightnessDialog.getType() == R.id.ll_btn_device_detail_brightness) {
                        int progress = brightnessDialog.seekBar.getProgress();
                        device.setBrightness(progress);
                    }
                    brightnessDialog.dismiss();
                    updateViews(true);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Behaves exactly like brightnessDialogListener: cancel dismisses, save stores the progress as
     * brightness and marks the screen unsaved.
     */
    public View.OnClickListener brightnessDialogListenerAlt = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_single_cancel:
                    brightnessDialog.dismiss();
                    return;
                case R.id.btn_dialog_single_save:
                    if (brightnessDialog.getType() == R.id.ll_btn_device_detail_brightness) {
                        int progress = brightnessDialog.seekBar.getProgress();
                        device.setBrightness(progress);
                    }
                    brightnessDialog.dismiss();
                    updateViews(true);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Shared by the name and description dialogs; the dialog's type, which is the id of the row
     * that opened it, picks which field receives the trimmed text.
     */
    public View.OnClickListener singleEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_single_cancel:
                    singleEditDialog.dismiss();
                    return;
                case R.id.btn_dialog_single_save:
                    int type = singleEditDialog.getType();
                    String inputText = singleEditDialog.inputField.getText().toString().trim();
                    // Blank input keeps the dialog open and changes nothing; for example "   "
                    // trims to "" and the method returns without dismissing.
                    if (!inputText.isEmpty()) {
                        if (type != R.id.ll_btn_device_detail_desc) {
                            if (type == R.id.ll_btn_device_detail_name) {
                                device.setName(inputText);
                            }
                        } else {
                            device.setDesc(inputText);
                        }
                        singleEditDialog.dismiss();
                        updateViews(true);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    // Shows the scroll-to-top button while scrolled down, hides it near the bottom
    public View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the ScrollView still handle the touch and scroll.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                int scrollY = detailScroll.getScrollY();
                int height = detailScroll.getHeight();
                // Fifty pixels is the threshold: a scrollY of 51 shows the button, 50 or less
                // hides it.
                if (scrollY > 50) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
                // Space left below the viewport is content height minus scrollY minus (viewport
                // height + 20); with content 2000, viewport 800 and scrollY 1190 that is 2000 -
                // 1190 - 820 = -10, so the button hides within 20 pixels of the end.
                if ((detailScroll.getChildAt(0).getMeasuredHeight() - scrollY) - (height + 20) <= 0) {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
            }
            return false;
        }
    };
    /**
     * Forwards each report from SyncDeviceUtils as a Message whose what is the report code, so
     * syncHandler's switch alone decides what the user sees.
     */
    public SyncCallBack syncCallBack = new SyncCallBack() {
        @Override
        public void onError(int code, String msg) {
            Message message = new Message();
            message.obj = msg;
            message.what = code;
            syncHandler.sendMessage(message);
        }

        @Override
        public void onStatus(int code, String msg) {
            Message message = new Message();
            message.obj = msg;
            message.what = code;
            syncHandler.sendMessage(message);
        }

        @Override
        public void onDetailedError(int code, String title, String msg) {
            Message message = new Message();
            // syncHandler's case 104 reads this two-element array as title and body of the error
            // dialog.
            message.obj = new String[]{title, msg};
            message.what = code;
            syncHandler.sendMessage(message);
        }
    };
    /**
     * Results of the "clearspace" request: 301 before sending shows a progress dialog, 302 on
     * error shows a failure dialog, 303 on success starts the sync again.
     */
    public BaseCallBack clearSpaceCallBack = new BaseCallBack<String>() {
        @Override
        public void onBeforeRequest(Request request) {
            LogUtils.debug("DeviceDetailActivity", "clearSpaceCallBack OnRequestBefore = " + request.url());
            updateHandler.sendEmptyMessage(301);
        }

        @Override
        public void onError(Call call, int code, Exception e) {
            LogUtils.debug("DeviceDetailActivity", "clearSpaceCallBack onEror = " + e);
            updateHandler.sendEmptyMessage(302);
        }

        // onFailure and onResponse only log and post nothing to updateHandler.
        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.debug("DeviceDetailActivity", "clearSpaceCallBack onFailure = " + e);
        }

        @Override
        public void onResponse(Response response) {
            LogUtils.debug("DeviceDetailActivity", "clearSpaceCallBack onResponse = " + response.body().toString());
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.debug("DeviceDetailActivity", "clearSpaceCallBack onSuccess = " + data);
            // The response body travels as the message object, though case 303 only dismisses the
            // dialog and restarts the sync.
            Message message = new Message();
            message.what = 303;
            message.obj = data;
            updateHandler.sendMessage(message);
        }
    };
    /**
     * Results of the query sent after a QR scan: 201 shows a checking dialog, 202 an error, and
     * 200 hands the response body to updateHandler for parsing.
     */
    public BaseCallBack iotagsCallBack = new BaseCallBack<String>() {
        @Override
        public void onBeforeRequest(Request request) {
            LogUtils.debug("DeviceDetailActivity", "iotagsCallBack OnRequestBefore = " + request.url());
            updateHandler.sendEmptyMessage(201);
        }

        @Override
        public void onError(Call call, int code, Exception e) {
            LogUtils.debug("DeviceDetailActivity", "iotagsCallBack onEror = " + e);
            updateHandler.sendEmptyMessage(202);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Only logged; no message is posted from here.
            LogUtils.debug("DeviceDetailActivity", "iotagsCallBack onFailure = " + e);
        }

        @Override
        public void onResponse(Response response) {
            LogUtils.debug("DeviceDetailActivity", "iotagsCallBack onResponse = " + response.body().toString());
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.debug("DeviceDetailActivity", "iotagsCallBack onSuccess = " + data);
            Message message = new Message();
            // The text body goes in obj; case 200 of updateHandler parses it as JSON.
            message.what = 200;
            message.obj = data;
            updateHandler.sendMessage(message);
        }
    };
    /**
     * Handles codes from clearSpaceCallBack, iotagsCallBack, checkBleDevice and
     * refreshDeviceStatus; 201, 203, 301 and 303 mean different things here than the same numbers
     * in syncHandler.
     */
    public Handler updateHandler = new NoLeakHandler_good(this) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // The body must carry "name" and "clientid"; if parsing fails both stay empty and
                // checkBleDevice still runs with empty strings.
                case 200: {
                    ToastUtils.dismissDialog();
                    String name = "";
                    String clientId = "";
                    try {
                        // Concatenating with "" turns the message object into text, and a null
                        // object into the text "null", before parsing.
                        JSONObject json = new JSONObject("" + message.obj);
                        name = json.getString("name");
                        clientId = json.getString("clientid");
                    } catch (Exception e) {
                        LogUtils.error("", "to JSONObject", e);
                    }
                    LogUtils.debug("DeviceDetailActivity", "ble_name = " + name + " clientid = " + clientId);
                    checkBleDevice(name, clientId);
                    return;
                }
                case 201:
                    ToastUtils.showProgressDialog(self, "", InitApplication.getContext().getString(R.string.msg_updating_check));
                    return;
                case 202:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_update_check_error), "" + message.obj);
                    return;
                case 203:
                    ToastUtils.dismissDialog();
                    // Shows the stored BLE name next to the name the scanned device reported.
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_inconsistent_device), String.format(getString(R.string.error_inconsistent_device_name), device.getBlename(), "" + message.obj));
                    return;
                case 204:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_device_unbound), "");
                    return;
                // Codes 1100 to 1102 choose which one of the three status labels is visible,
                // querying, online or offline; sync is enabled only for online.
                case 1100:
                    statusQueryText.setVisibility(View.VISIBLE);
                    statusOnText.setVisibility(View.GONE);
                    statusOffText.setVisibility(View.GONE);
                    syncButton.setEnabled(false);
                    return;
                case 1101:
                    statusQueryText.setVisibility(View.GONE);
                    statusOnText.setVisibility(View.VISIBLE);
                    statusOffText.setVisibility(View.GONE);
                    syncButton.setEnabled(true);
                    return;
                case 1102:
                    statusQueryText.setVisibility(View.GONE);
                    statusOnText.setVisibility(View.GONE);
                    statusOffText.setVisibility(View.VISIBLE);
                    syncButton.setEnabled(false);
                    return;
                case 301:
                    ToastUtils.showProgressDialog(self, "", "正在清除");
                    return;
                case 302:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, "清除失败", "" + message.obj);
                    return;
                // The device's space was cleared, so the whole sync is started again.
                case 303:
                    ToastUtils.dismissDialog();
                    syncDeviceNow();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Drives the progress dialog during a sync: 101, 201, 301, 501 and 601 only change its text;
     * 102 shows success; 304 asks whether to clear space; every other listed code dismisses it and
     * shows an error.
     */
    public Handler syncHandler = new NoLeakHandler_good(this) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 201:
                    ToastUtils.updateDialogText("", getString(R.string.msg_device_verifying));
                    return;
                case 203:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_update_check_error), "" + message.obj);
                    return;
                case 301:
                    ToastUtils.updateDialogText("", InitApplication.getContext().getString(R.string.msg_uploading_file));
                    return;
                case 501:
                    ToastUtils.updateDialogText("", getString(R.string.msg_checking_space));
                    return;
                case 503:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_check_error), "" + message.obj);
                    return;
                case 601:
                    ToastUtils.updateDialogText("", getString(R.string.msg_cleaning_space));
                    return;
                case 603:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, getString(R.string.error_clean_space), "" + message.obj);
                    return;
                case 303:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_upload_file), "" + message.obj);
                    return;
                // On confirm, confirmClearSpace sends the request, and clearSpaceCallBack's
                // success leads back to syncDeviceNow.
                case 304:
                    ToastUtils.dismissDialog();
                    confirmClearSpace();
                    return;
                case 101:
                    ToastUtils.updateDialogText("", InitApplication.getContext().getString(R.string.msg_updating_configuration));
                    return;
                case 102:
                    ToastUtils.dismissDialog();
                    ToastUtils.showSuccessDialog(self, "", "" + message.obj);
                    return;
                case 103:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.error_update_config), "" + message.obj);
                    return;
                case 104: {
                    // This array is filled by onDetailedError as {title, message}.
                    String[] contents = (String[]) message.obj;
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, contents[0], contents[1]);
                    return;
                }
                case 401:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.warning_err_pricetag_content), "" + message.obj);
                    return;
                case 402:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.msg_no_scan_ip), "" + message.obj);
                    return;
                case 403:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.warning_network_err), "" + message.obj);
                    return;
                case 404:
                    ToastUtils.dismissDialog();
                    ToastUtils.showErrorDialog(self, InitApplication.getContext().getString(R.string.msg_wifi_ssid_different), "" + message.obj);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Both lists start empty and share editClickListener. This must run after initView, where the
     * RecyclerViews are looked up, and before initData, which fills the lists.
     */
    private void initLists() {
        this.goodDetails = new ArrayList<>();
        // The adapter keeps a reference to goodDetails, so later add, remove and clear calls on
        // that list only need notifyDataSetChanged.
        this.goodsAdapter = new DeviceDetailAdapter(InitApplication.getContext(), this.goodDetails);
        this.goodsAdapter.setOnEditClickListener(this.editClickListener);
        this.goodsList.setLayoutManager(new LinearLayoutManager(InitApplication.getContext(), RecyclerView.VERTICAL, false));
        this.goodsList.addItemDecoration(new DividerItemDecoration(InitApplication.getContext(), DividerItemDecoration.VERTICAL));
        // Rows fade in and out over 300 ms when added or removed.
        this.goodsList.getItemAnimator().setAddDuration(300L);
        this.goodsList.getItemAnimator().setRemoveDuration(300L);
        this.goodsList.setAdapter(this.goodsAdapter);
        this.videoDetails = new ArrayList<>();
        this.videosAdapter = new DeviceDetailAdapter(InitApplication.getContext(), this.videoDetails);
        this.videosAdapter.setOnEditClickListener(this.editClickListener);
        this.videosList.setLayoutManager(new LinearLayoutManager(InitApplication.getContext(), RecyclerView.VERTICAL, false));
        this.videosList.addItemDecoration(new DividerItemDecoration(InitApplication.getContext(), DividerItemDecoration.VERTICAL));
        this.videosList.getItemAnimator().setAddDuration(300L);
        this.videosList.getItemAnimator().setRemoveDuration(300L);
        this.videosList.setAdapter(this.videosAdapter);
    }

    /**
     * Routes rows and buttons to onClick and the scroll view to scrollTouchListener; the info
     * detail section, the BLE name, client id, Wi-Fi SSID and IP rows and the preview image have
     * no case in onClick's switch, so taps on them reach its default branch.
     */
    private void bindClickListeners() {
        this.infoTitleRow.setOnClickListener(this);
        this.infoDetailSection.setOnClickListener(this);
        this.nameRow.setOnClickListener(this);
        this.descRow.setOnClickListener(this);
        this.blenameRow.setOnClickListener(this);
        this.clientIdRow.setOnClickListener(this);
        this.wifiSsidRow.setOnClickListener(this);
        this.ipAddrRow.setOnClickListener(this);
        this.volumeRow.setOnClickListener(this);
        this.brightnessRow.setOnClickListener(this);
        this.templateRow.setOnClickListener(this);
        this.videoAddButton.setOnClickListener(this);
        this.videoDelButton.setOnClickListener(this);
        this.videoDoneButton.setOnClickListener(this);
        this.goodAddButton.setOnClickListener(this);
        this.goodDelButton.setOnClickListener(this);
        this.goodDoneButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.syncButton.setOnClickListener(this);
        this.detailScroll.setOnTouchListener(this.scrollTouchListener);
        this.scrollTopButton.setOnClickListener(this);
        this.previewImage.setOnClickListener(this);
    }

    /**
     * Loads or creates the device, refills both lists and redraws. It runs from onCreate and again
     * when DeviceInfoActivity returns with request 32769, so it rebuilds state from the database
     * and unsaved edits to device are replaced.
     */
    private void initData() {
        // An id below 1, including the -1 default, means a new device.
        if (this.deviceId < 1) {
            this.device = new Device();
        } else {
            this.device = DeviceDao.findDeviceById(this.deviceId);
        }
        // With no Wi-Fi reported, DeviceInfoActivity opens with this device's id and BLE details
        // and this screen finishes; the rest of the method still runs, since finish only schedules
        // the close.
        if (!this.wifiConnected) {
            startActivity(new Intent(InitApplication.getContext(), DeviceInfoActivity.class).putExtra("deviceId", this.device.getId()).putExtra("isAdd", false).putExtra("bleName", this.device.getBlename()).putExtra("bleAddress", this.device.getBlemac()));
            finish();
        }
        loadDetailLists();
        // Freshly loaded data counts as saved, so the save button stays hidden.
        updateViews(false);
        // syncDeviceNow calls this object, so a sync started before initData completes would have
        // none.
        this.syncDeviceUtils = new SyncDeviceUtils(this.syncCallBack);
    }

    /**
     * Looks up every view; it must run before initLists and bindClickListeners, which read these
     * fields.
     */
    private void initView() {
        this.wifiStateBar = findViewById(R.id.ll_wifi_state);
        // The Wi-Fi warning bar starts hidden; checkWifiState and the Wi-Fi callback show it when
        // disconnected.
        this.wifiStateBar.setVisibility(View.GONE);
        this.detailScroll = findViewById(R.id.sv_device_detail);
        this.goodsList = findViewById(R.id.rv_device_goods);
        this.videosList = findViewById(R.id.rv_device_videos);
        this.titleText = findViewById(R.id.tv_device_name);
        this.statusQueryText = findViewById(R.id.tv_device_detail_status_query);
        this.statusOnText = findViewById(R.id.tv_device_detail_status_on);
        this.statusOffText = findViewById(R.id.tv_device_detail_status_off);
        this.statusQueryText.setVisibility(View.GONE);
        this.statusOnText.setVisibility(View.GONE);
        this.statusOffText.setVisibility(View.GONE);
        this.saveButton = findViewById(R.id.tv_device_detail_save);
        this.syncButton = findViewById(R.id.tv_device_detail_sync);
        this.backButton = findViewById(R.id.iv_device_detail_back);
        this.moreButton = findViewById(R.id.iv_device_detail_more);
        this.previewImage = findViewById(R.id.iv_device_view);
        this.infoTitleRow = findViewById(R.id.ll_btn_device_detail_info_title);
        this.infoDetailSection = findViewById(R.id.ll_btn_device_detail_info_detail);
        this.nameRow = findViewById(R.id.ll_btn_device_detail_name);
        this.descRow = findViewById(R.id.ll_btn_device_detail_desc);
        this.blenameRow = findViewById(R.id.ll_btn_device_detail_blename);
        this.clientIdRow = findViewById(R.id.ll_btn_device_detail_clintid);
        this.wifiSsidRow = findViewById(R.id.ll_btn_device_detail_wifissid);
        this.ipAddrRow = findViewById(R.id.ll_btn_device_detail_ipadddr);
        this.volumeRow = findViewById(R.id.ll_btn_device_detail_volume);
        this.brightnessRow = findViewById(R.id.ll_btn_device_detail_brightness);
        this.templateRow = findViewById(R.id.ll_btn_device_detail_template);
        this.videosSection = findViewById(R.id.ll_device_detail_videos);
        this.goodsSection = findViewById(R.id.ll_device_detail_goods);
        this.infoCtrlIcon = findViewById(R.id.iv_device_detail_info_ctrl);
        this.templateText = findViewById(R.id.tv_device_detail_template);
        this.nameText = findViewById(R.id.tv_device_detail_name);
        this.descText = findViewById(R.id.tv_device_detail_desc);
        this.blenameText = findViewById(R.id.tv_device_detail_blename);
        this.firmwareText = findViewById(R.id.tv_device_firmware_version);
        this.widthText = findViewById(R.id.tv_device_width);
        this.heightText = findViewById(R.id.tv_device_height);
        this.clientIdText = findViewById(R.id.tv_device_detail_clintid);
        this.wifiSsidText = findViewById(R.id.tv_device_detail_wifissid);
        this.ipAddrText = findViewById(R.id.tv_device_detail_ipaddr);
        this.volumeText = findViewById(R.id.tv_device_detail_volume);
        this.brightnessText = findViewById(R.id.tv_device_detail_brightness);
        this.storageText = findViewById(R.id.tv_device_detail_storage);
        this.videoAddButton = findViewById(R.id.iv_device_detail_video_add);
        this.videoDelButton = findViewById(R.id.iv_device_detail_video_del);
        this.videoDoneButton = findViewById(R.id.iv_device_detail_video_done);
        this.goodAddButton = findViewById(R.id.iv_device_detail_good_add);
        this.goodDelButton = findViewById(R.id.iv_device_detail_good_del);
        this.goodDoneButton = findViewById(R.id.iv_device_detail_good_done);
        this.scrollTopButton = findViewById(R.id.fb_scroll_top);
        this.scrollTopButton.setVisibility(View.GONE);
        // Starts collapsed, but the first updateViews call flips it and shows the info section.
        this.infoExpanded = false;
        // Chooses the add or details title; updateViews later replaces it with the device name
        // whenever device is non-null.
        if (this.deviceId < 1) {
            this.titleText.setText(InitApplication.getContext().getString(R.string.title_add_device));
        } else {
            this.titleText.setText(InitApplication.getContext().getString(R.string.title_device_details));
        }
    }

    /**
     * Opens TemplatesActivity for request 4097. When any goods or videos are listed it asks first,
     * because accepting a new template in onActivityResult deletes all of them.
     */
    public final void showTemplatePicker() {
        int goodsCount = this.goodDetails.size();
        int videoCount = this.videoDetails.size();
        if (goodsCount > 0 || videoCount > 0) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(InitApplication.getContext().getString(R.string.msg_ask_change_template)).setContentText(InitApplication.getContext().getString(R.string.msg_ask_continue)).setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_continue)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    Intent intent = new Intent(InitApplication.getContext(), TemplatesActivity.class);
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, 4097);
                }
            }).setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_cancel), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        } else {
            Intent intent = new Intent(InitApplication.getContext(), TemplatesActivity.class);
            intent.putExtra("flag", 2);
            startActivityForResult(intent, 4097);
        }
    }

    /**
     * Asks before sending "clearspace" to the device's stored IP address; nothing is sent while
     * networkUtils is scanning or is null, and clearSpaceCallBack posts the outcome to
     * updateHandler.
     */
    public void confirmClearSpace() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(InitApplication.getContext().getString(R.string.ask_clear_space)).setContentText("").setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_confirm)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                if (networkUtils != null
                        && !networkUtils.isScanning()) {
                    // The request runs on a new thread; its callbacks only post messages, so views
                    // change on the handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            networkUtils.controlDevice(device.getIpaddr(), "clearspace", clearSpaceCallBack);
                        }
                    }.start();
                }
            }
        }).setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_cancel), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    /**
     * Replaces both lists' contents with the device's stored rows of type "good" and "video",
     * keeping the list objects the adapters hold; with a null device both lists stay as they were.
     */
    public final void loadDetailLists() {
        if (this.device != null) {
            int i = 0;
            this.goodDetails.clear();
            List<DeviceDetail> deviceDetails = this.device.getDeviceDetails("good");
            for (int j = 0; j < deviceDetails.size(); j++) {
                this.goodDetails.add(deviceDetails.get(j));
                // The adapter is told once per added row; with no stored rows it is not told at
                // all here.
                this.goodsAdapter.notifyDataSetChanged();
            }
            this.videoDetails.clear();
            List<DeviceDetail> videoRows = this.device.getDeviceDetails("video");
            while (i < videoRows.size()) {
                this.videoDetails.add(videoRows.get(i));
                this.videosAdapter.notifyDataSetChanged();
                i++;
            }
        }
    }

    /**
     * Confirm deletes the device row by id and closes the screen; cancel only dismisses the
     * dialog.
     */
    public void confirmDelete() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(InitApplication.getContext().getString(R.string.msg_ask_delete)).setContentText("").setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_confirm)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                LitePal.delete(Device.class, device.getId());
                finish();
            }
        }).setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_cancel), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
    }

    /**
     * With unsaved edits it asks first: the confirm button, labelled cancel, just closes the
     * dialog and keeps the user here, while the cancel button, labelled exit, finishes. Without
     * edits it finishes at once.
     */
    public void confirmExit() {
        if (this.dataModified) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(InitApplication.getContext().getString(R.string.msg_data_has_modified)).setContentText("").setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_cancel)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_exit), new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            }).show();
            return;
        }
        finish();
    }

    /**
     * Reads the current Wi-Fi state, shows the warning bar and disables sync when disconnected,
     * and returns that state; it returns false without touching views when networkUtils is null.
     */
    public final boolean checkWifiState() {
        if (this.networkUtils != null) {
            boolean isWifiConnected = this.networkUtils.isWifiConnected();
            this.wifiStateBar.setVisibility(isWifiConnected ? View.GONE : View.VISIBLE);
            this.syncButton.setEnabled(isWifiConnected);
            return isWifiConnected;
        }
        return false;
    }

    /**
     * Keeps the warning bar and sync button in step with later Wi-Fi changes in the same way
     * checkWifiState does once.
     */
    public final void registerWifiCallback() {
        this.networkUtils.registerWifiCallback(new WifiStatusCallback() {
            @Override
            public void onWifiStatusChanged(boolean isConnected) {
                wifiStateBar.setVisibility(isConnected ? View.GONE : View.VISIBLE);
                syncButton.setEnabled(isConnected);
            }
        });
    }

    /**
     * Popup anchored to the tapped view with two entries: position 0 deletes after confirmation,
     * position 1 opens DeviceInfoActivity for request 32769 just as openDeviceInfo does.
     */
    public void showMoreMenu(View view) {
        new XPopup.Builder(this.self).atView(view)
                .asAttachList(new String[]{InitApplication.getContext().getString(R.string.menu_delete_device),
                InitApplication.getContext().getString(R.string.menu_device_config)},
                new int[]{R.drawable.ic_menu_del, R.drawable.ic_menu_info},
                new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                if (position == 0) {
                    confirmDelete();
                } else if (position == 1) {
                    Intent intent = new Intent(InitApplication.getContext(), DeviceInfoActivity.class);
                    intent.putExtra("deviceId", device.getId());
                    intent.putExtra("isAdd", false);
                    intent.putExtra("bleName", device.getBlename());
                    intent.putExtra("bleAddress", device.getBlemac());
                    startActivityForResult(intent, 32769);
                }
            }
        }).setContentGravity(Gravity.LEFT).show();
    }

    /**
     * Checks in order: a non-empty name, a template, at least one good when the template has goods
     * slots, and at least one video when the template's video area is over 100 by 100. The first
     * failure shows its warning and nothing is written.
     */
    public final void saveDevice() {
        String name = this.device.getName();
        if (name == null || name.isEmpty()) {
            ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_no_name_set));
            return;
        }
        if (this.device.getTemplateByUuid() == null) {
            ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_no_template_selected));
            return;
        }
        if (this.device.getTemplateByUuid().getGoodsnum() > 0 && this.goodDetails.size() < 1) {
            ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_no_goods_selected));
            return;
        }
        Template template = this.device.getTemplateByUuid();
        // Both sides must exceed 100; a 120 by 80 area needs no video here, although updateViews
        // shows the videos section for any area of at least 1 by 1.
        if (template != null && template.getVedio_w() > 100 && template.getVedio_h() > 100 && this.videoDetails.size() < 1) {
            ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_no_video_selected));
            return;
        }
        // The device row is written first (inserted when the device is new), then each detail row
        // is linked to it and saved.
        this.device.save();
        for (int i = 0; i < this.videoDetails.size(); i++) {
            ((DeviceDetail) this.videoDetails.get(i)).setDevice(this.device);
            ((DeviceDetail) this.videoDetails.get(i)).save();
        }
        for (int i = 0; i < this.goodDetails.size(); i++) {
            ((DeviceDetail) this.goodDetails.get(i)).setDevice(this.device);
            ((DeviceDetail) this.goodDetails.get(i)).save();
        }
        ToastUtils.showSuccessDialog(this.self, "", InitApplication.getContext().getString(R.string.msg_save_successful));
        // Passing false clears the unsaved flag, so sync and more return in place of save.
        updateViews(false);
    }

    // Without an IP address the user is sent to the device info screen first
    public final boolean checkBeforeSync() {
        // With no Wi-Fi it returns false without any dialog; the warning bar shown by
        // checkWifiState is the only sign.
        if (!checkWifiState()) {
            return false;
        }
        if (!StringUtils.isEmpty(this.device.getIpaddr())) {
            return true;
        }
        // The dialog offers to open the device info screen; this call still returns false, so the
        // sync only proceeds on a later attempt once an address is stored.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(InitApplication.getContext().getString(R.string.warning_get_ip_addr)).setCustomImage(R.drawable.ic_upload).setContentText("").setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_continue)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                openDeviceInfo();
            }
        }).setCancelText(InitApplication.getContext().getString(R.string.caption_btn_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        }).show();
        return false;
    }

    /**
     * bleName and clientId are those reported by the scanned device. When the lookup finds no
     * device, or this device's BLE name differs from bleName, code 203 reports bleName.
     */
    public final void checkBleDevice(String bleName, String clientId) {
        // The lookup matches by name or by client id, so a device found only by its client id
        // still fails unless its BLE name equals this device's.
        if (DeviceDao.findDeviceByNameOrClientId(bleName, clientId) == null) {
            Message message = new Message();
            message.obj = bleName;
            message.what = 203;
            this.updateHandler.sendMessage(message);
        } else if (this.device.getBlename().equals(bleName)) {
            // On a match the scanned IP is stored and the device marked online, then the row is
            // written and confirmSync asks to start the sync.
            this.device.setIpaddr(this.scannedIp);
            this.device.setOnline(1);
            // Writes straight to the database by id, including any other unsaved edits already
            // made to device.
            this.device.update(this.device.getId());
            confirmSync();
        } else {
            Message message = new Message();
            message.obj = bleName;
            message.what = 203;
            this.updateHandler.sendMessage(message);
        }
    }

    /**
     * type is the row id kept by the dialog, which brightnessDialogListener checks before applying
     * the value.
     */
    public void showBrightnessDialog(int type, String title, int progress) {
        this.brightnessDialog = new BrightnessDialog(this.brightnessDialogListener, type, title, progress);
        this.brightnessDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    /**
     * onClick passes a maxLength of 50 for the name and 100 for the description, and type is the
     * row id that singleEditListener uses to pick the field.
     */
    public void showSingleEditDialog(int type, int inputType, int maxLength, String title, String content) {
        this.singleEditDialog = new SingleEditDialog(this.singleEditListener, type, inputType, maxLength, title, content);
        this.singleEditDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    /**
     * Request 32769 makes onActivityResult run initData again when the info screen returns OK with
     * data.
     */
    public final void openDeviceInfo() {
        Intent intent = new Intent(InitApplication.getContext(), DeviceInfoActivity.class);
        intent.putExtra("deviceId", this.device.getId());
        intent.putExtra("isAdd", false);
        intent.putExtra("bleName", this.device.getBlename());
        intent.putExtra("bleAddress", this.device.getBlemac());
        startActivityForResult(intent, 32769);
    }

    // Also toggles the info section; modified marks unsaved changes
    public final void updateViews(boolean modified) {
        if (this.device != null) {
            // Reads infoExpanded before flipping it: with false the section is shown with the up
            // icon and the flag becomes true, so the next call hides it again.
            int icon = this.infoExpanded ? R.drawable.ic_ll_down : R.drawable.ic_ll_up;
            this.infoDetailSection.setVisibility(this.infoExpanded ? View.GONE : View.VISIBLE);
            this.infoCtrlIcon.setImageResource(icon);
            this.infoExpanded = !this.infoExpanded;
            this.dataModified = modified;
            // Unsaved edits show only the save button; a saved state shows sync and more instead.
            if (modified) {
                this.saveButton.setVisibility(View.VISIBLE);
                this.syncButton.setVisibility(View.GONE);
                this.moreButton.setVisibility(View.GONE);
            } else {
                this.saveButton.setVisibility(View.GONE);
                this.syncButton.setVisibility(View.VISIBLE);
                this.moreButton.setVisibility(View.VISIBLE);
            }
            this.titleText.setText(this.device.getName());
            this.nameText.setText(this.device.getName());
            this.descText.setText(this.device.getDesc());
            this.blenameText.setText(this.device.getBlename());
            this.firmwareText.setText(this.device.getFirmware());
            // Width, height, volume and brightness are numbers, so each is joined onto "" to
            // become text for the view.
            this.widthText.setText("" + this.device.getWidth());
            this.heightText.setText("" + this.device.getHeight());
            this.clientIdText.setText(this.device.getClientid());
            this.wifiSsidText.setText(this.device.getWifissid());
            this.ipAddrText.setText(this.device.getIpaddr());
            this.volumeText.setText("" + this.device.getVolume());
            this.brightnessText.setText("" + this.device.getBrightness());
            // Storage is a byte count, formatted for display by ByteUtils.
            this.storageText.setText(ByteUtils.formatSize(this.device.getStorage()));
            this.videosAdapter.notifyDataSetChanged();
            this.goodsAdapter.notifyDataSetChanged();
            Template template = this.device.getTemplateByUuid();
            // Without a template there is nothing to sync or list, so sync and both sections are
            // hidden.
            if (template == null) {
                this.syncButton.setVisibility(View.GONE);
                this.videosSection.setVisibility(View.GONE);
                this.goodsSection.setVisibility(View.GONE);
            } else {
                int vedio_w = template.getVedio_w();
                int vedio_h = template.getVedio_h();
                this.templateText.setText(template.getName());
                // Any video area of at least 1 by 1 shows the videos section; 0 in either side
                // hides it.
                if (vedio_w >= 1 && vedio_h >= 1) {
                    this.videosSection.setVisibility(View.VISIBLE);
                } else {
                    this.videosSection.setVisibility(View.GONE);
                }
                if (template.getGoodsnum() > 0) {
                    this.goodsSection.setVisibility(View.VISIBLE);
                } else {
                    this.goodsSection.setVisibility(View.GONE);
                }
                // The preview is drawn from the current lists each call, including rows not yet
                // saved.
                Bitmap preview = BitmapUtils.drawDeviceThumbnail(InitApplication.getContext(), this.device, this.goodDetails, this.videoDetails, false);
                Glide.with(InitApplication.getContext()).load(preview).thumbnail(0.1f).into(this.previewImage);
                if (this.goodDetails.size() > 0) {
                    // The tag image is written to "<clientid>.jpg" only when goods exist and it can be
                    // drawn.
                    Bitmap tagBitmap = BitmapUtils.drawDeviceTagBitmap(this.device, this.goodDetails, false, false);
                    if (tagBitmap != null) {
                        FileUtils.saveBitmapToFile(tagBitmap, this.device.getClientid() + ".jpg");
                    }
                }
            }
            // Sync stays hidden when no goods and no videos are listed, overriding the visible
            // state set above.
            if (this.goodDetails.size() < 1 && this.videoDetails.size() < 1) {
                this.syncButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog keeps type, the volume row id, which volumeDialogListener checks before storing
     * the value.
     */
    public void showVolumeDialog(int type, String title, int progress) {
        this.volumeDialog = new VolumeDialog(this.volumeDialogListener, type, title, progress);
        this.volumeDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    /**
     * Sends this device to SyncDeviceUtils and opens a progress dialog that syncHandler's messages
     * later change or dismiss; with a null device it only shows the save message, and an exception
     * while starting appears as an error dialog.
     */
    public final void syncDeviceNow() {
        try {
            List devices = new ArrayList<>();
            if (this.device != null) {
                devices.add(this.device);
            }
            if (devices.size() > 0) {
                this.syncDeviceUtils.syncDevices(devices, true);
                ToastUtils.showProgressDialog(this.self, "", InitApplication.getContext().getString(R.string.msg_updating_check));
                return;
            }
            ToastUtils.showSuccessDialog(this.self, "", getString(R.string.msg_save_successful));
        } catch (Exception e) {
            ToastUtils.showErrorDialog(this.self, "", e.getMessage());
        }
    }

    /**
     * Copies last time, IP address and online flag from the stored row into the in-memory device,
     * keeping its other unsaved edits, then posts 1101 when online is 1 and 1102 for any other
     * value. A new device has no stored row, so nothing happens.
     */
    public final void refreshDeviceStatus(int flag) {
        Device stored = DeviceDao.findDeviceById(this.deviceId);
        if (stored != null) {
            this.device.setLast_time(stored.getLast_time());
            this.device.setIpaddr(stored.getIpaddr());
            this.device.setOnline(stored.getOnline());
            if (this.device.getOnline() == 1) {
                this.updateHandler.sendEmptyMessage(1101);
            } else {
                this.updateHandler.sendEmptyMessage(1102);
            }
        }
    }

    /**
     * Proceeds only when Wi-Fi is connected and the device has an IP address; then a confirmation
     * dialog starts syncDeviceNow.
     */
    public void confirmSync() {
        if (checkWifiState() && checkBeforeSync()) {
            new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText(InitApplication.getContext().getString(R.string.ask_sync_continue)).setCustomImage(R.drawable.ic_upload).setContentText("").setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_confirm)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    syncDeviceNow();
                }
            }).setCancelText(InitApplication.getContext().getString(R.string.caption_btn_cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }).show();
        }
    }

    /**
     * Only RESULT_OK results with data are handled. Request codes: 273 QR scan, 4097
     * template, 8193 goods, 12289 video, 24577 goods detail, 32769 device info.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        long pickedId;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 273) {
                HmsScan hmsScan = data.getParcelableExtra("scanResult");
                if (hmsScan != null) {
                    // The scanned text is taken as the device's IP address.
                    this.scannedIp = hmsScan.getOriginalValue();
                    if (StringUtils.isEmpty(this.scannedIp) || !ScanDeviceTool.isValidIp(this.scannedIp)) {
                        // At most the first 100 characters of an invalid scan are shown; a
                        // 300-character text is cut to 100, and an empty one shows as empty.
                        String shown = this.scannedIp == null ? "" : this.scannedIp.substring(0, Math.min(100, this.scannedIp.length()));
                        ToastUtils.showErrorDialog(this.self, InitApplication.getContext().getString(R.string.msg_no_scan_ip), shown);
                    } else if (this.networkUtils != null && !this.networkUtils.isScanning()) {
                        new Thread() {
                            @Override
                            public void run() {
                                networkUtils.queryIotags(DeviceDetailActivity.this.scannedIp, "test", iotagsCallBack);
                            }
                        }.start();
                    }
                }
            } else if (requestCode != 4097) {
                if (requestCode != 8193) {
                    if (requestCode != 12289) {
                        if (requestCode != 24577) {
                            if (requestCode == 32769) {
                                // The info screen may have changed the stored device, so
                                // everything is reloaded from the database.
                                initData();
                                return;
                            }
                            return;
                        }
                        // Returning from a goods detail only redraws; passing the current flag
                        // keeps an unsaved screen unsaved.
                        updateViews(this.dataModified);
                        return;
                    }
                    // A missing extra gives 0; when no media row is found for the id nothing
                    // changes and the screen is not marked unsaved.
                    pickedId = data.getLongExtra("mediaResult", 0);
                    Media media = MediaDao.findMediaById(pickedId);
                    if (media != null) {
                        long size = media.getSize();
                        long listedSize = 0;
                        for (int i = 0; i < this.videoDetails.size(); i++) {
                            Media video = ((DeviceDetail) this.videoDetails.get(i)).getVideo();
                            if (video != null) {
                                listedSize += video.getSize();
                            }
                        }
                        long storage = this.device.getStorage();
                        // Listed video sizes plus the new one must fit in device storage; 300 MB
                        // listed plus 250 MB picked against 512 MB storage is refused, and sizes
                        // are shown in whole MB by integer division.
                        if (listedSize + size > storage) {
                            ToastUtils.showErrorDialog(this, getString(R.string.error_video_size_out), String.format(getString(R.string.msg_filesize_sum_size_max_size), size / 1024 / 1024, listedSize / 1024 / 1024, storage / 1024 / 1024));
                            return;
                        }
                        DeviceDetail deviceDetail = new DeviceDetail();
                        deviceDetail.setDevice(this.device);
                        deviceDetail.setType("video");
                        deviceDetail.setLink_id(pickedId);
                        // The new row exists only in memory until saveDevice writes it.
                        this.videoDetails.add(deviceDetail);
                        updateViews(true);
                        return;
                    }
                    return;
                }
                pickedId = data.getLongExtra("goodsResult", 0);
                // An id of 0 or less adds no row, yet the screen is still marked unsaved.
                if (pickedId > 0) {
                    DeviceDetail deviceDetail = new DeviceDetail();
                    deviceDetail.setDevice(this.device);
                    deviceDetail.setType("good");
                    deviceDetail.setLink_id(pickedId);
                    this.goodDetails.add(deviceDetail);
                }
                updateViews(true);
                return;
            } else {
                pickedId = data.getLongExtra("templateResult", 0);
                if (pickedId > 0) {
                    Template template = TemplateDao.findTemplateById(pickedId);
                    // Width is checked before height; for example a template 1920 wide on a device
                    // 1280 wide is refused with a warning and the device keeps its template.
                    if (template.getScreen_w() > this.device.getWidth()) {
                        ToastUtils.showWarningDialog(this.self, "", String.format(getString(R.string.error_template_not_applicable_w), template.getScreen_w(), this.device.getWidth()));
                        return;
                    } else if (template.getScreen_h() > this.device.getHeight()) {
                        ToastUtils.showWarningDialog(this.self, "", String.format(getString(R.string.error_template_not_applicable_h), template.getScreen_h(), this.device.getHeight()));
                        return;
                    } else {
                        // Accepting the template deletes every listed goods and video row from the
                        // database at once and empties both lists, before any save.
                        this.device.setTemplate_id(pickedId);
                        this.device.setTemplate_uuid(template.getTemplate_uuid());
                        for (int i = 0; i < this.goodDetails.size(); i++) {
                            ((DeviceDetail) this.goodDetails.get(i)).delete();
                        }
                        this.goodDetails.clear();
                        for (int i = 0; i < this.videoDetails.size(); i++) {
                            ((DeviceDetail) this.videoDetails.get(i)).delete();
                        }
                        this.videoDetails.clear();
                    }
                }
                // Also runs when templateResult is 0, marking the screen unsaved without any
                // change.
                updateViews(true);
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_scroll_top:
                // Scrolls to the top.
                this.detailScroll.fullScroll(View.FOCUS_UP);
                // The button is hidden at once rather than waiting for the next drag.
                this.scrollTopButton.setVisibility(View.GONE);
                return;
            case R.id.iv_device_detail_back:
                confirmExit();
                return;
            // Adding goods needs a template and a free slot: with goodsnum 3 and 3 listed the
            // limit warning shows, and a goodsnum of 0 blocks adding entirely. The picker receives
            // the template uuid.
            case R.id.iv_device_detail_good_add: {
                Template template = this.device.getTemplateByUuid();
                if (template == null) {
                    ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_no_template_selected));
                    return;
                }
                int goodsnum = template.getGoodsnum();
                if (this.goodDetails.size() >= goodsnum) {
                    ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_out_maxnum_goods));
                    return;
                }
                Intent intent = new Intent(InitApplication.getContext(), GoodsActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("templateUuid", this.device.getTemplate_uuid());
                startActivityForResult(intent, 8193);
                return;
            }
            case R.id.iv_device_detail_good_del:
                // Delete mode swaps the add and delete buttons for done; while it lasts
                // editClickListener ignores text taps and only deletes.
                this.goodsAdapter.setEditMode(true);
                this.goodAddButton.setVisibility(View.GONE);
                this.goodDelButton.setVisibility(View.GONE);
                this.goodDoneButton.setVisibility(View.VISIBLE);
                this.goodsAdapter.notifyDataSetChanged();
                return;
            case R.id.iv_device_detail_good_done:
                this.goodsAdapter.setEditMode(false);
                this.goodAddButton.setVisibility(View.VISIBLE);
                this.goodDelButton.setVisibility(View.VISIBLE);
                this.goodDoneButton.setVisibility(View.GONE);
                this.goodsAdapter.notifyDataSetChanged();
                return;
            case R.id.iv_device_detail_more:
                showMoreMenu(view);
                return;
            case R.id.iv_device_detail_video_add: {
                if (this.device.getTemplateByUuid() == null) {
                    ToastUtils.showErrorDialog(this.self, "", InitApplication.getContext().getString(R.string.warning_no_template_selected));
                    return;
                }
                long listedSize = 0;
                for (int index = 0; index < this.videoDetails.size(); index++) {
                    Media video = ((DeviceDetail) this.videoDetails.get(index)).getVideo();
                    if (video != null) {
                        listedSize += video.getSize();
                    }
                }
                long storage = this.device.getStorage();
                // Only the already listed total is checked here, and only when it is strictly
                // greater than storage; the picked file's own size is checked when it comes back
                // with request 12289.
                if (listedSize > storage) {
                    ToastUtils.showErrorDialog(this, getString(R.string.error_video_size_out), String.format(getString(R.string.msg_filesize_max_size), listedSize / 1024 / 1024, storage / 1024 / 1024));
                    return;
                }
                Intent intent = new Intent(InitApplication.getContext(), MediasActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("media_type", 2);
                startActivityForResult(intent, 12289);
                return;
            }
            case R.id.iv_device_detail_video_del:
                this.videosAdapter.setEditMode(true);
                this.videoAddButton.setVisibility(View.GONE);
                this.videoDelButton.setVisibility(View.GONE);
                this.videoDoneButton.setVisibility(View.VISIBLE);
                this.videosAdapter.notifyDataSetChanged();
                return;
            case R.id.iv_device_detail_video_done:
                this.videosAdapter.setEditMode(false);
                this.videoAddButton.setVisibility(View.VISIBLE);
                this.videoDelButton.setVisibility(View.VISIBLE);
                this.videoDoneButton.setVisibility(View.GONE);
                this.videosAdapter.notifyDataSetChanged();
                return;
            case R.id.ll_btn_device_detail_brightness:
                showBrightnessDialog(R.id.ll_btn_device_detail_brightness, InitApplication.getContext().getString(R.string.item_title_brightness), this.device.getBrightness());
                return;
            case R.id.ll_btn_device_detail_desc:
                showSingleEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, 100, InitApplication.getContext().getString(R.string.item_title_desc), this.device.getDesc());
                return;
            case R.id.ll_btn_device_detail_info_title: {
                // Same toggle as at the top of updateViews, but without redrawing anything else.
                int visibility = this.infoExpanded ? View.GONE : View.VISIBLE;
                int icon = this.infoExpanded ? R.drawable.ic_ll_down : R.drawable.ic_ll_up;
                this.infoDetailSection.setVisibility(visibility);
                this.infoCtrlIcon.setImageResource(icon);
                this.infoExpanded = !this.infoExpanded;
                return;
            }
            case R.id.ll_btn_device_detail_name:
                showSingleEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, 50, InitApplication.getContext().getString(R.string.item_title_name), this.device.getName());
                return;
            case R.id.ll_btn_device_detail_template:
                showTemplatePicker();
                return;
            case R.id.ll_btn_device_detail_volume:
                showVolumeDialog(R.id.ll_btn_device_detail_volume, InitApplication.getContext().getString(R.string.item_title_volume), this.device.getVolume());
                return;
            case R.id.tv_device_detail_save:
                // Save does nothing unless there are unsaved edits.
                if (this.dataModified) {
                    saveDevice();
                    return;
                }
                return;
            case R.id.tv_device_detail_sync:
                confirmSync();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_detail);
        this.self = this;
        // A missing "deviceId" gives -1, which initView and initData treat as a new device.
        this.deviceId = getIntent().getLongExtra("deviceId", -1L);
        this.wifiConnected = getIntent().getBooleanExtra("wifiConnected", true);
        // View lookup, list setup, click binding and data loading must run in this order, since
        // each step uses fields set by the one before.
        initView();
        initLists();
        bindClickListeners();
        initData();
        // Runs after initData, so the sync button's enabled state reflects Wi-Fi even after
        // updateViews set its visibility.
        checkWifiState();
        registerWifiCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 asks only once while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
        }
        // super.onKeyDown is never called, so Activity's own handling of these keys does not run
        // from here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The old reference is only dropped; a new receiver is built and registered on every
        // resume, and onStop unregisters it.
        if (this.receiver != null) {
            this.receiver = null;
        }
        this.receiver = new BroadcastMain();
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for "service.scan.end"; its "flag" extra reaches refreshDeviceStatus.
        intentFilter.addAction("service.scan.end");
        this.self.registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering and clearing the field lets the next onResume register a fresh receiver.
        if (this.receiver != null) {
            this.self.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
