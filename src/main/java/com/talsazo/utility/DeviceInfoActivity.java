/*
 * Shows and edits one display device over BLE: it connects through the shared Ble instance, reads
 * the device's settings by sending one get request per key, and lets the user change name,
 * description, Wi-Fi, IPv4, volume, brightness and panel options. Replies arrive in notifyCallback
 * as JSON notifications and are copied into pendingDevice, which the screen shows, and for some
 * keys into savedDevice, the stored record. Views change directly or through handler message
 * codes. readDeviceInfo, waitForIp and requestNetworkSettings sleep between commands, so they run
 * on worker threads. onStop disconnects and drops the callbacks, and onResume connects again when
 * Bluetooth is on, which leads through onReady to a fresh read.
 */
package com.talsazo.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.BleRssiDevice;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.WifiInfo;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.dao.WifiDao;
import com.talsazo.utility.device.Commands;
import com.talsazo.utility.dialog.BrightnessDialog;
import com.talsazo.utility.dialog.InterfaceDialog;
import com.talsazo.utility.dialog.Ipv4Dialog;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.dialog.VolumeDialog;
import com.talsazo.utility.dialog.WifiDialog;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.ByteUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.talsazo.utility.utils.Utils;
import com.talsazo.utility.utils.WifiScanner;
import com.talsazo.utility.utils.WifiUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the click listener for every editable row, the back and save controls, the
 * enable-Bluetooth text and the DHCP switch, and onClick picks the action by view id.
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView bleEnableText;
    private LinearLayout adapterTipLayout;
    private LinearLayout infoLayout;
    private ImageView backIcon;
    private TextView saveText;
    private ImageView moreIcon;
    private LinearLayout nameLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout wifiLayout;
    private LinearLayout interfaceLayout;
    private LinearLayout volumeLayout;
    private LinearLayout brightnessLayout;
    private LinearLayout firmwareLayout;
    private LinearLayout ipAddressLayout;
    private LinearLayout netmaskLayout;
    private LinearLayout gatewayLayout;
    private Switch dhcpSwitch;
    private TextView nameText;
    private TextView descriptionText;
    private TextView wifiSsidText;
    private TextView ipAddressText;
    private TextView netmaskText;
    private TextView gatewayText;
    private TextView bleNameText;
    private TextView bleMacText;
    private TextView clientIdText;
    private TextView volumeText;
    private TextView brightnessText;
    private TextView firmwareText;
    private TextView widthText;
    private TextView heightText;
    private TextView tipsText;
    private TextView statusText;
    private ImageView statusIcon;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ipAddressIcon;
    private ImageView newVersionIcon;
    /**
     * Each dialog field holds the instance opened most recently, so that its listener can read the
     * inputs. The show methods replace it each time a dialog opens.
     */
    private SingleEditDialog singleEditDialog;
    public WifiDialog wifiDialog;
    private VolumeDialog volumeDialog;
    private BrightnessDialog brightnessDialog;
    private InterfaceDialog interfaceDialog;
    private Ipv4Dialog ipv4Dialog;
    /**
     * Raw list of scan results that is handed to WifiDialog. scanWifi clears it and then replaces
     * it with the scanner's list when a scan starts.
     */
    List wifiList = new ArrayList<>();

    /**
     * Set to this in onCreate. It is the Context for toasts, popups and the Wi-Fi helpers,
     * including from the inner listeners.
     */
    private DeviceInfoActivity context;

    /**
     * Values as the device reports them, or as they were just sent to it. The Wi-Fi, network,
     * volume, brightness, BLE, client id, firmware and screen-size rows all show this object.
     */
    private Device pendingDevice;
    /**
     * The stored record: loaded from DeviceDao in edit mode, or new in add mode. Name and
     * description exist only here. saveDevice writes it, and in edit mode each notification also
     * writes it.
     */
    private Device savedDevice;

    /**
     * Comes from the isAdd extra. It chooses insert or update on save and whether infoLayout is
     * visible.
     */
    public boolean isAddMode;
    private long deviceId;
    private String bleName;
    private String bleAddress;
    private BleRssiDevice bleDevice;
    /**
     * True after a local edit until saveDevice runs. While set, the Save text replaces the menu
     * icon and confirmExit asks before leaving.
     */
    private boolean dataModified;
    private String initialIpAddress;
    /**
     * Follows the device's static-ip reply: true when the device reports none, false when it
     * reports an address. Handler case 501 copies it to the switch and the network rows.
     */
    private boolean dhcpEnabled = true;

    public String token = "asekey";
    private Ble<BleRssiDevice> ble = Ble.getInstance();

    /**
     * 1.0f works as a sentinel. readDeviceInfo resets the field to it, and case 100 reads it as no
     * version received. Otherwise it holds the number parsed from the app_version reply.
     */
    private float firmwareVersion = 1.0f;
    private boolean firmwareUpdateAvailable;
    /**
     * Latest version, parsed in onCreate from the version name of InitApplication.updateEntity.
     * firmwareVersion is compared against it.
     */
    private float appVersion;
    private boolean doneReceived;
    /**
     * Last gateway and netmask text the device sent. Each is set to null when the reply is empty.
     */
    private String gatewayValue;
    private String netmaskValue;
    private boolean readingInfo;
    /**
     * Codes for updateConnectionStatus. Connected, connecting, disconnected and failed repaint the
     * status row. Ready only posts message 401 so that the fields are redrawn from pendingDevice.
     */
    private final int stateConnected = 1;
    private final int stateConnecting = 2;
    private final int stateDisconnected = 3;
    private final int stateIdle = 4;
    private final int stateReady = 5;
    private final int stateFailed = 6;

    /**
     * Handles the connect started in connectDevice. It repaints the status row and, once the link
     * is ready, sets up the MTU, notifications and the first read.
     */
    private BleConnectCallback<BleRssiDevice> connectCallback = new BleConnectCallback<BleRssiDevice>() {

        @Override
        public void onConnectionChanged(BleRssiDevice device) {
            // Every state change, including the first, raises the retry counter on the activity's
            // bleDevice, not on the callback argument. connectDevice starts it at 2 and a connect
            // sets it back to 2, so the fourth change without a connect pushes it to 6 and trips
            // the limit below.
            bleDevice.setReConnectNum(bleDevice.getReConnectNum() + 1);
            // On connect the retry counter returns to its start value. The name, address and
            // network details the library reports are copied into the stored record, not into
            // pendingDevice.
            if (device.isConnected()){
                bleDevice.setReConnectNum(2);
                device.setAutoConnecting(false);
                savedDevice.setBlename(device.getBleName());
                savedDevice.setBlemac(device.getBleAddress());
                savedDevice.setIpaddr(device.getIp_address());
                savedDevice.setNetmask(device.getNetmask());
                savedDevice.setGateway(device.getGateway());
                updateConnectionStatus(stateConnected);
            }else if (device.isConnecting()) {
                updateConnectionStatus(stateConnecting);
            }else if (device.isDisconnected()) {
                updateConnectionStatus(stateDisconnected);
            }
            // This runs after the branch above, so an auto-connect in progress shows as connecting
            // even when the device was just reported as disconnected.
            if (device.isAutoConnecting()){
                updateConnectionStatus(stateConnecting);
            }
            // Once past the limit, automatic reconnects stop and the row shows failed. A later
            // connectDevice call, for example from onResume or the Bluetooth status callback, sets
            // the counter back to 2.
            if (bleDevice.getReConnectNum() > 5) {
                bleDevice.setAutoConnecting(false);
                ble.cancelAutoConnects();
                updateConnectionStatus(stateFailed);
            }
        }

        @Override
        public void onReady(BleRssiDevice device) {
            super.onReady(device);
            {
                // Waits 400 ms on a worker thread before asking for an MTU of 500, so the
                // enableNotify call below is issued first.
                new Thread(() -> {
                    try {
                        Thread.sleep(400);
                        ble.setMTU(device.getBleAddress(), 500, mtuCallback);
                    } catch (InterruptedException ex) {
                        LogUtils.warn(ex.getMessage());
                    }
                }).start();
            }
            // Every get request is answered by a notification, so notify has to be on before
            // readDeviceInfo sends its requests.
            ble.enableNotify(bleDevice, true, notifyCallback);
            updateConnectionStatus(stateConnected);
            /* read device information */
            {
                // readDeviceInfo sleeps for several seconds in total, so it runs on its own thread
                // and not in the callback.
                new Thread(() -> {
                    DeviceInfoActivity.this.readDeviceInfo();
                }).start();
            }
        }

        @Override
        public void onConnectFailed(BleRssiDevice device, int errorCode) {
            super.onConnectFailed(device, errorCode);
            LogUtils.error("DeviceInfoActivity","onConnectFailed: " + device.isConnecting()+"连接异常，异常状态码:"+errorCode);
        }

        @Override
        public void onConnectCancel(BleRssiDevice device) {
            super.onConnectCancel(device);
            LogUtils.error("DeviceInfoActivity","onConnectCancel: " + device.getBleName());
        }

        @Override
        public void onServicesDiscovered(BleRssiDevice device, BluetoothGatt gatt) {
            super.onServicesDiscovered(device, gatt);

        }

    };

    /**
     * Passed to the raw writes in requestNetworkSettings. A successful write needs no action here,
     * because the answer arrives through notifyCallback.
     */
    private BleWriteCallback <BleRssiDevice> writeCallback = new BleWriteCallback<BleRssiDevice>() {
        @Override
        public void onWriteSuccess(BleRssiDevice device, BluetoothGattCharacteristic characteristic)  {
        }
    };

    /**
     * Only logs the MTU that was negotiated.
     */
    private BleMtuCallback<BleRssiDevice> mtuCallback = new BleMtuCallback<BleRssiDevice>() {
        @Override
        public void onMtuChanged(BleDevice device, int status, int mtu) {
            super.onMtuChanged(device, status, mtu);
            LogUtils.trace("DeviceInfoActivity", "onMtuChanged " + device.getBleAddress() + ":" + device.getBleName() + ":" + mtu);
        }
    };

    /**
     * Handler base class that keeps a weak reference to the activity.
     */
    private static class NoLeakHandler extends Handler {
        private WeakReference activityRef;
        private NoLeakHandler(DeviceInfoActivity activity) {
            activityRef = new WeakReference(activity);
        }
    }

    /**
     * Filled from notifications. receivedIp is the last non-zero address reported, and protocol
     * and appId are the values the device reported.
     */
    public String receivedIp = null;
    public String protocol = null;
    public String appId = null;

    /**
     * Parses each notification. Every block below builds its own JSONObject and reads one key. A
     * reply that holds only some keys therefore fills only those fields, and each missing key, or
     * text that is not JSON, only logs a warning.
     */
    private BleNotifyCallback<BleRssiDevice> notifyCallback = new BleNotifyCallback<BleRssiDevice>() {
        @Override
        public void onChanged(BleRssiDevice device, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            int len = data.length;
            // result is the whole payload and is used for logging and the +DONE check. result1
            // leaves out the last byte and is the text parsed as JSON.
            String result = ByteUtils.bytesToUtf8(data);
            String result1 =ByteUtils.bytesToUtf8Prefix(data, len-1);
            LogUtils.trace("DeviceInfoActivity","onChanged " + device.getBleAddress() + ": " + result);

            if (result.startsWith("+DONE")){
                doneReceived = true;
            }

            try {
                // Written to both records, so the stored record keeps the network the device
                // reports.
                String wifiSSID = new JSONObject(result1).getString("wifi-ssid");
                if (wifiSSID != null) {
                    pendingDevice.setWifissid(wifiSSID);
                    savedDevice.setWifissid(wifiSSID);
                }
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                // The device's mac key becomes the client id. An empty value keeps the previous
                // id.
                String clientId = new JSONObject(result1).getString("mac");
                if (!TextUtils.isEmpty(clientId)) {
                    pendingDevice.setClientid(clientId);
                    savedDevice.setClientid(clientId);
                }
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                String ipaddr = new JSONObject(result1).getString("ip");
                // An empty or all-zero address clears receivedIp, so waitForIp and
                // requestNetworkSettings keep polling. Any other address ends their wait at the
                // next check.
                if (!TextUtils.isEmpty(ipaddr) && !ipaddr.equals("000.000.000.000")) {
                    receivedIp = ipaddr;
                    pendingDevice.setIpaddr(receivedIp);
                    savedDevice.setIpaddr(receivedIp);
                } else {
                    receivedIp = null;
                }
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                String static_ip = new JSONObject(result1).getString("static-ip");
                LogUtils.debug("static-ip = " + static_ip);
                // An empty, all-zero or literal null static-ip means DHCP. A non-zero address sets
                // receivedIp and the address of both records, and turns DHCP off. Message 501 goes
                // out only when the key was present, so replies without it leave the switch alone.
                if (TextUtils.isEmpty(static_ip) || static_ip.equals("000.000.000.000") || static_ip.equals("null")) {
                    dhcpEnabled = true;
                } else {
                    receivedIp = static_ip;
                    pendingDevice.setIpaddr(receivedIp);
                    savedDevice.setIpaddr(receivedIp);
                    dhcpEnabled = false;
                }
                bleDevice.setDhcp(dhcpEnabled);
                handler.sendEmptyMessage(501);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                JSONObject jsonObject = new JSONObject(result1);
                gatewayValue = jsonObject.getString("gateway");
                LogUtils.debug("gateway = " + gatewayValue);
                // An empty gateway or netmask reply clears the cached value and leaves both
                // records' fields as they were.
                if (TextUtils.isEmpty(gatewayValue)) {
                    gatewayValue = null;
                } else {
                    pendingDevice.setGateway(gatewayValue);
                    savedDevice.setGateway(gatewayValue);
                }
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                JSONObject jsonObject = new JSONObject(result1);
                // The key is the capitalised Netmask, the same key that readDeviceInfo and
                // requestNetworkSettings request.
                netmaskValue = jsonObject.getString("Netmask");
                LogUtils.debug("Netmask = " + netmaskValue);
                if (TextUtils.isEmpty(netmaskValue)) {
                    netmaskValue = null;
                } else {
                    pendingDevice.setNetmask(netmaskValue);
                    savedDevice.setNetmask(netmaskValue);
                }
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                // The four display flags, the volume and the brightness go only to pendingDevice,
                // so they reach the screen but never the stored record.
                int show_TopMessageBar = new JSONObject(result1).getInt("TopMessageBar");
                pendingDevice.setShow_TopMessageBar(show_TopMessageBar);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                int show_BottomStatusBar = new JSONObject(result1).getInt("BottomStatusBar");
                pendingDevice.setShow_BottomStatusBar(show_BottomStatusBar);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                int show_SystemStatusPanel = new JSONObject(result1).getInt("SystemStatusPanel");
                pendingDevice.setShow_SystemStatusPanel(show_SystemStatusPanel);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                int show_DeviceQR = new JSONObject(result1).getInt("DeviceQR");
                pendingDevice.setShow_DeviceQR(show_DeviceQR);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                int volume = new JSONObject(result1).getInt("volume");
                pendingDevice.setVolume(volume);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                int brightness = new JSONObject(result1).getInt("brightness");
                pendingDevice.setBrightness(brightness);
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                JSONObject jsonObject = new JSONObject(result1);
                // Kept only in this field. readDeviceInfo clears it before each read.
                appId = jsonObject.getString("AppID");
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                String current_version = new JSONObject(result1).getString("app_version");
                if (current_version != null) {
                    pendingDevice.setFirmware(current_version);
                    // substring(1) drops the first character before parsing, so a reply such as
                    // "V2.3" gives 2.3. If the text does not parse, firmwareVersion keeps its
                    // value, while the firmware row still shows the raw text set just above.
                    String fv = current_version.substring(1);
                    firmwareVersion = Float.parseFloat(fv);
                    LogUtils.debug("current_version = " + firmwareVersion+" new current_version = "+appVersion);
                }
            } catch (Exception e) { LogUtils.warn(e.getMessage());}

            try {
                JSONObject jsonObject = new JSONObject(result1);
                // sendServerConfig reads this to decide whether the protocol and app credentials
                // must be sent again.
                protocol = jsonObject.getString("Protocol");
            } catch (Exception e) { }

            try {
                int lcd_backlight_status = new JSONObject(result1).getInt("status-bar");
            } catch (Exception e) {}

            try {
                int lcd_screen_width = new JSONObject(result1).getInt("lcd_screen_width");
                // Screen width and height go into both records and replace the 800 by 1280
                // defaults from initData.
                pendingDevice.setWidth(lcd_screen_width);
                savedDevice.setWidth(lcd_screen_width);
            } catch (Exception e) { }

            try {
                int lcd_screen_height = new JSONObject(result1).getInt("lcd_screen_height");
                pendingDevice.setHeight(lcd_screen_height);
                savedDevice.setHeight(lcd_screen_height);
            } catch (Exception e) {}

            // In edit mode the stored record is updated after every notification, so values the
            // device reports are stored without pressing Save. In add mode nothing is written
            // until saveDevice inserts the record.
            if (isAddMode) {

            } else {
                savedDevice.update( savedDevice.getId());
            }

            // If the latest version could not be parsed in onCreate, appVersion is 0 and no
            // positive reported version counts as outdated. The upgrade is offered once, not
            // again with each further notification.
            boolean offered = firmwareUpdateAvailable;
            firmwareUpdateAvailable = false;
            if (firmwareVersion < appVersion) {
                firmwareUpdateAvailable = true;
                if (!offered) handler.sendEmptyMessage(201);
            }

            // Posts message 401, so the fields are redrawn from pendingDevice after each
            // notification.
            updateConnectionStatus(stateReady);
        }

    };

    /**
     * Runs UI work posted from worker threads and BLE callbacks, with each message code selecting
     * the action.
     */
    private Handler handler = new NoLeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // reading of device parameters started
                case 101:
                    // Loading overlay for readDeviceInfo. Case 100 hides it about 4.6 s later: a 1
                    // s pause plus 18 requests sent 200 ms apart.
                    readingInfo = true;
                    ToastUtils.showLoading(context, "", getString(R.string.msg_reading_device_info));
                    break;
                // reading of device parameters finished
                case 100:
                    ToastUtils.hideLoading();
                    // A value still at 1.0f means no app_version reply was parsed during the read,
                    // and this is reported as a failed read.
                    if (firmwareVersion == 1.0f) {
                        ToastUtils.showWarning(context, "", getString(R.string.error_read_device_failed));
                    }
                    break;
                case 202:
                    ToastUtils.hideLoading();
                    ToastUtils.showError(context, "", String.format(getString(R.string.msg_error_firmware_version), String.valueOf(firmwareVersion)));
                    break;
                // DHCP state changed
                case 501:
                    // With DHCP on, the netmask and gateway rows are hidden and the address row
                    // can't be tapped. With it off they show for static settings. setChecked does
                    // not call the click listener, so no command is sent from here.
                    dhcpSwitch.setChecked(dhcpEnabled);
                    if (dhcpEnabled) {
                        netmaskLayout.setVisibility(View.GONE);
                        gatewayLayout.setVisibility(View.GONE);
                        ipAddressLayout.setClickable(false);
                        ipAddressIcon.setVisibility(View.INVISIBLE);
                    } else {
                        netmaskLayout.setVisibility(View.VISIBLE);
                        gatewayLayout.setVisibility(View.VISIBLE);
                        ipAddressLayout.setClickable(true);
                        ipAddressIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                // firmware version checked
                case 201:
                    LogUtils.info("isFirmwareNewVersion = "+firmwareUpdateAvailable);
                    // The new-version icon follows the flag, and the upgrade dialog opens only
                    // when a newer version is available.
                    int show = firmwareUpdateAvailable ? View.VISIBLE : View.GONE;
                    newVersionIcon.setVisibility(show);
                    if (firmwareUpdateAvailable) {
                        showUpgradeDialog();
                    }
                    break;
                // device reported an IP address
                case 300:
                    // Ends the wait that case 301 started, once receivedIp has been set.
                    ToastUtils.hideLoading();
                    ToastUtils.showSuccess(context, "", getString(R.string.msg_setting_completed));
                    break;
                // waiting for the device to report an IP address
                case 301:
                    {
                        // Shown while waitForIp or requestNetworkSettings poll for an address.
                        readingInfo = true;
                        ToastUtils.showLoading(context, "", getString(R.string.msg_wifi_get_ip));
                    }
                    break;
                // no IP address reported in time
                case 302:
                    {
                        // The polling loop passed its limit without an address arriving.
                        ToastUtils.hideLoading();
                        ToastUtils.showError(context, "", getString(R.string.errot_wifi_get_ip));
                    }
                    break;
                // all device parameters received
                case 401:
                    // Redraws the fields that come from the device. Name, description and the save
                    // controls are left alone.
                    showPendingDevice();
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener dhcpCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int vid = buttonView.getId();
            if (vid == R.id.sw_device_dhcp_auto) {
                if (isChecked) {
                    Commands.sendIpv4Config(ble, bleDevice, "", "", "");
                } else {
                    showIpv4Dialog(R.id.ll_btn_device_add_ipadddr, savedDevice.getIpaddr(), savedDevice.getNetmask(), savedDevice.getGateway());
                }
            }
        }
    };

    /**
     * Save reads the chosen SSID and password from the dialog. The dialog stays open when the
     * password check fails.
     */
    View.OnClickListener wifiDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_save:
                    int type = wifiDialog.getResultCode();
                    String ssid = wifiDialog.ssidSpinner.getSelectedItem().toString();
                    String password = wifiDialog.passwordInput.getText().toString();
                    WifiScanner.WifiInfo selectedWifi = wifiDialog.selectedWifi;
                    pendingDevice.setWifissid(ssid);
                    wifiSsidText.setText(pendingDevice.getWifissid());
                    // Open networks send an empty password. Any other type needs at least 8
                    // characters, and a shorter password returns before dismiss so the user can
                    // type it again.
                    switch (selectedWifi.getWifiType()) {
                        case OPEN:
                            password = "";
                            break;
                        default:
                            if (password.length() < 8) {
                                ToastUtils.showError(DeviceInfoActivity.this.context, "", getString(R.string.msg_password_length_less_8));
                                return;
                            }
                    }
                    wifiDialog.dismiss();
                    // saveWifi stores the credentials locally, sends them to the device and starts
                    // waitForIp.
                    saveWifi(ssid, password);
                    break;
                case R.id.btn_dialog_single_cancel:
                    wifiDialog.dismiss();
                    break;
            }
        }
    };

    View.OnClickListener ipDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_save:
                    String ipaddr = ipv4Dialog.ipView.getText().trim();
                    String netmask = ipv4Dialog.maskView.getText().trim();
                    String gateway = ipv4Dialog.gatewayView.getText().trim();
                    // Blank fields keep the previous pending values, but sendIpv4Config below still
                    // receives the fields exactly as typed.
                    if (!ipaddr.isEmpty()) {
                        pendingDevice.setIpaddr(ipaddr);
                    }
                    if (!netmask.isEmpty()) {
                        pendingDevice.setNetmask(netmask);
                    }
                    if (!gateway.isEmpty()) {
                        pendingDevice.setGateway(gateway);
                    }

                    // Makes sure the protocol and app credentials are set before the IPv4 change.
                    // It returns at once when the device is not connected, and otherwise it may
                    // pause this thread for up to 400 ms.
                    sendServerConfig();

                    // On success, requestNetworkSettings polls on a worker thread for the
                    // static-ip, gateway and Netmask replies. The dialog closes either way.
                    if (Commands.sendIpv4Config(ble, bleDevice, ipaddr, netmask, gateway)) {
                        new Thread(() -> {
                            DeviceInfoActivity.this.requestNetworkSettings();
                        }).start();
                    } else {
                        ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                    }
                    ipv4Dialog.dismiss();
                    // Redraws from pendingDevice and marks the screen as modified, so Save and the
                    // exit prompt apply.
                    updateViews(true);
                    break;
                case R.id.btn_dialog_single_cancel:
                    ipv4Dialog.dismiss();
                    break;
            }
        }
    };

    View.OnClickListener volumeDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_save:
                    // Only the volume row's dialog type sends the value. pendingDevice takes the
                    // value before the send, so the label shows it whether or not the send worked.
                    if (volumeDialog.getType() == R.id.ll_btn_device_add_volume) {
                        int volume = volumeDialog.seekBar.getProgress();
                        pendingDevice.setVolume(volume);
                        if (Commands.sendVolume(ble, bleDevice, volume)) {
                            ToastUtils.showSuccess(context, "", getString(R.string.msg_setting_completed));
                        } else {
                            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                        }
                    }
                    volumeDialog.dismiss();
                    volumeText.setText(pendingDevice.getVolume() + "");
                    break;
                case R.id.btn_dialog_single_cancel:
                    volumeDialog.dismiss();
                    break;
            }
        }
    };

    View.OnClickListener brightnessDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_save:
                    // Same flow as volume: only the brightness row's type sends, and the label is
                    // refreshed from pendingDevice afterwards.
                    if (brightnessDialog.getType() == R.id.ll_btn_device_add_brightness) {
                        int value = brightnessDialog.seekBar.getProgress();
                        pendingDevice.setBrightness(value);
                        if (Commands.sendBrightness(ble, bleDevice, value)) {
                            ToastUtils.showSuccess(context, "", getString(R.string.msg_setting_completed));
                        } else {
                            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                        }
                    }
                    brightnessDialog.dismiss();
                    brightnessText.setText(pendingDevice.getBrightness() + "");
                    break;
                case R.id.btn_dialog_single_cancel:
                    brightnessDialog.dismiss();
                    break;
            }
        }
    };

    View.OnClickListener interfaceDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_save:
                    // The flags go into pendingDevice before the send, so reopening the dialog
                    // shows the chosen values whatever the send result was.
                    if (interfaceDialog.getType() == R.id.ll_btn_device_add_interface) {
                        // The switches go in the order Commands.sendPanelDisplay takes them: top
                        // bar, bottom bar, status panel, QR code.
                        pendingDevice.setShow_TopMessageBar(interfaceDialog.topBarSwitch.isChecked());
                        pendingDevice.setShow_BottomStatusBar(interfaceDialog.bottomBarSwitch.isChecked());
                        pendingDevice.setShow_SystemStatusPanel(interfaceDialog.systemPanelSwitch.isChecked());
                        pendingDevice.setShow_DeviceQR(interfaceDialog.qrcodeSwitch.isChecked());
                        if (Commands.sendPanelDisplay(ble, bleDevice, interfaceDialog.topBarSwitch.isChecked(), interfaceDialog.bottomBarSwitch.isChecked(), interfaceDialog.systemPanelSwitch.isChecked(), interfaceDialog.qrcodeSwitch.isChecked())) {
                            ToastUtils.showSuccess(context, "", getString(R.string.msg_setting_completed));
                        } else {
                            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                        }
                    }
                    interfaceDialog.dismiss();
                    break;
                case R.id.btn_dialog_single_cancel:
                    interfaceDialog.dismiss();
                    break;
            }
        }
    };

    View.OnClickListener singleEditListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_save:
                    int type = singleEditDialog.getType();
                    String inputValue = singleEditDialog.inputField.getText().toString().trim();
                    // An empty or blank entry returns without dismissing, so the dialog stays
                    // open.
                    if (inputValue.isEmpty()) {
                        return;
                    }
                    // Name and description change only the stored record. Nothing is sent to the
                    // device, and Save writes them.
                    switch (type) {
                        case R.id.ll_btn_device_add_name:
                            savedDevice.setName(inputValue);
                            break;
                        case R.id.ll_btn_device_add_desc:
                            savedDevice.setDesc(inputValue);
                            break;
                    }
                    singleEditDialog.dismiss();
                    updateViews(true);
                    break;
                case R.id.btn_dialog_single_cancel:
                    singleEditDialog.dismiss();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bleinfo);

        context = this;
        Intent intent = getIntent();
        // deviceId selects the stored record in edit mode, isAdd selects add mode, and the BLE
        // name, address and ip seed both records.
        deviceId = intent.getLongExtra("deviceId", 0);
        isAddMode = intent.getBooleanExtra("isAdd", false);
        bleName = intent.getStringExtra("bleName");
        bleAddress = intent.getStringExtra("bleAddress");
        initialIpAddress = intent.getStringExtra("ipAddress");

        try {
            // Parses the latest version name as a float, so "2.4" gives 2.4. Any exception is
            // swallowed.
            appVersion = Float.parseFloat(InitApplication.updateEntity.getVersionName());
        } catch (Exception e) { }
        // A missing address becomes an empty string, so BleRssiDevice and the MAC row get an empty
        // string rather than null.
        if (bleAddress == null) {
            bleAddress = "";
        }

        // Views are found before listeners are bound and before initData calls updateViews, which
        // writes to them.
        initView();

        bindListeners();

        initData();

    }

    /**
     * Both records get the intent's BLE name, address and ip. A stored size of 0 falls back to 800
     * by 1280, and that size is copied to pendingDevice. bleDevice is created last, after
     * updateViews, and every command targets it from then on.
     */
    private void initData() {
        pendingDevice = new Device();
        if (isAddMode) {
            savedDevice = new Device();
        } else {
            savedDevice = DeviceDao.findDeviceById(deviceId);
        }

        pendingDevice.setBlename(bleName);
        pendingDevice.setBlemac(bleAddress);
        pendingDevice.setIpaddr(initialIpAddress);
        savedDevice.setBlename(bleName);
        savedDevice.setBlemac(bleAddress);
        savedDevice.setIpaddr(initialIpAddress);
        if (savedDevice.getWidth() == 0) savedDevice.setWidth(800);
        if (savedDevice.getHeight() == 0) savedDevice.setHeight(1280);
        pendingDevice.setWidth(savedDevice.getWidth());
        pendingDevice.setHeight(savedDevice.getHeight());
        updateViews(false);

        bleDevice = new BleRssiDevice(bleAddress, bleName);
    }

    private void initView() {
        // Only finds views. The adapter tip starts hidden until checkBleSupport or the Bluetooth
        // status callback shows it.
        refreshLayout = findViewById(R.id.sv_devices);
        adapterTipLayout = findViewById(R.id.ll_adapter_tip);
        adapterTipLayout.setVisibility(View.GONE);
        bleEnableText = findViewById(R.id.tv_bleadapter_enable);
        infoLayout = findViewById(R.id.ll_device_add_info);
        backIcon = findViewById(R.id.iv_device_add_back);
        saveText = findViewById(R.id.tv_device_add_save);
        moreIcon = findViewById(R.id.iv_device_add_more);
        ipAddressIcon = findViewById(R.id.iv_device_add_ipaddr);

        nameLayout = findViewById(R.id.ll_btn_device_add_name);
        descriptionLayout = findViewById(R.id.ll_btn_device_add_desc);
        wifiLayout = findViewById(R.id.ll_btn_device_add_wifi);
        interfaceLayout = findViewById(R.id.ll_btn_device_add_interface);
        volumeLayout = findViewById(R.id.ll_btn_device_add_volume);
        brightnessLayout = findViewById(R.id.ll_btn_device_add_brightness);
        firmwareLayout = findViewById(R.id.ll_btn_device_firmware_version);
        ipAddressLayout = findViewById(R.id.ll_btn_device_add_ipadddr);
        netmaskLayout = findViewById(R.id.ll_btn_device_add_netmask);
        gatewayLayout = findViewById(R.id.ll_btn_device_add_gateway);
        dhcpSwitch = findViewById(R.id.sw_device_dhcp_auto);

        nameText = findViewById(R.id.tv_device_add_name);
        descriptionText = findViewById(R.id.tv_device_add_desc);
        wifiSsidText = findViewById(R.id.tv_device_add_wifissid);
        ipAddressText = findViewById(R.id.tv_device_add_ipaddr);
        netmaskText = findViewById(R.id.tv_device_add_netmask);
        gatewayText = findViewById(R.id.tv_device_add_gateway);
        bleNameText = findViewById(R.id.tv_device_add_blename);
        bleMacText = findViewById(R.id.tv_device_add_blemac);
        clientIdText = findViewById(R.id.tv_device_add_clintid);
        volumeText = findViewById(R.id.tv_device_add_volume);
        brightnessText = findViewById(R.id.tv_device_add_brightness);
        firmwareText = findViewById(R.id.tv_device_firmware_version);
        widthText = findViewById(R.id.tv_device_width);
        heightText = findViewById(R.id.tv_device_height);
        tipsText = findViewById(R.id.tv_device_add_tips);

        statusText = findViewById(R.id.tv_device_add_status);
        statusIcon = findViewById(R.id.iv_client_status);

        newVersionIcon = findViewById(R.id.iv_new_version);
    }

    private void bindListeners() {
        bleEnableText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descriptionLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        interfaceLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        brightnessLayout.setOnClickListener(this);
        firmwareLayout.setOnClickListener(this);
        ipAddressLayout.setOnClickListener(this);
        netmaskLayout.setOnClickListener(this);
        gatewayLayout.setOnClickListener(this);
        dhcpSwitch.setOnClickListener(this);
        // Pull to refresh hides its spinner at once and rereads on a worker thread. readDeviceInfo
        // returns straight away when the device is not connected.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                {
                    new Thread(() -> {
                        DeviceInfoActivity.this.readDeviceInfo();
                    }).start();
                }

            }
        });
    }

    public void showMenu(View view) {
        new XPopup.Builder(context).atView(view)
                .asAttachList(new String[]{getString(R.string.menu_read_device_info), getString(R.string.menu_clear_device_res), getString(R.string.menu_reboot_device)},
                        new int[]{R.drawable.ic_menu_read, R.drawable.ic_menu_clear, R.drawable.ic_menu_restore},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int pos, String text) {
                                // Menu positions: 0 rereads, 1 sends the clear-resources command,
                                // 2 reboots. For the two commands, the send result picks the
                                // success or error toast.
                                switch (pos) {
                                    case 0:
                                        {
                                            Thread t = new Thread(() -> {
                                                DeviceInfoActivity.this.readDeviceInfo();
                                            });
                                            t.start();
                                        }
                                        break;
                                    case 1:
                                        if (Commands.sendDeleteCommand(ble, bleDevice)) {
                                            ToastUtils.showSuccess(context, "", getString(R.string.msg_sended_clear_resources));
                                        } else {
                                            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                                        }
                                        break;
                                    case 2:
                                        if (Commands.sendReboot(ble, bleDevice)) {
                                            ToastUtils.showSuccess(context, "", getString(R.string.msg_sended_reboot_device));
                                        } else {
                                            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                                        }
                                        break;
                                }
                            }
                        })
                .setContentGravity(Gravity.LEFT)
                .show();
    }


    /**
     * Blocking, and every caller here starts it on a worker thread. It resets the firmware
     * version, AppID and protocol so that values from an earlier read don't remain, then sends one
     * get request per key. Replies arrive later in notifyCallback.
     */
    public void readDeviceInfo(){
        if (!bleDevice.isConnected()) {
            return;
        }
        bleDevice.setFirmware_version("");
        firmwareVersion = 1.0f;
        appId = null;
        protocol = null;

        handler.sendEmptyMessage(101);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // 18 keys. Each request goes out on its own thread, and the loop waits 200 ms between
        // them, so all are sent in about 3.6 s. Message 100 follows the last send, not the last
        // reply.
        String[] atKeys = {"app_version", "wifi-ssid", "AppID", "AppSecret", "mac",
                "ip", "static-ip", "gateway", "Netmask",
                "Protocol", "volume", "brightness",
                "BottomStatusBar", "SystemStatusPanel", "TopMessageBar", "DeviceQR",
                "lcd_screen_width", "lcd_screen_height"};
        int length = atKeys.length;
        for (int i=0; i<length; i++) {
            final String key = atKeys[i];
            Thread t = new Thread() {
                @Override
                public void run() {
                        Commands.sendGetRequest(ble, bleDevice, key);
                }
            };
            t.start();
            sleepQuietly(200);
        }

        handler.sendEmptyMessage(100);
    }

    /**
     * Blocking; it runs on a worker thread after a Wi-Fi or DHCP command. It clears receivedIp so
     * that only a new report ends the wait, waits 5 s, then polls until notifyCallback sets the
     * address.
     */
    public void waitForIp(){
        if (!bleDevice.isConnected()) {
            return;
        }
        handler.sendEmptyMessage(301);

        receivedIp = null;
        sleepQuietly(5000);

        int count = 0;
        while (true) {
            if (receivedIp != null) {
                handler.sendEmptyMessage(300);
                return;
            }
            sleepQuietly(100);
            count += 100;
            // count grows by the 100 ms sleep on each pass, and the request thread runs
            // separately. The limit of 120,000 therefore allows 1,200 passes, about 120 s after
            // the first 5 s. Each pass starts a thread that asks for ip and wifi-ssid 200 ms
            // apart.
            if (count <= 1000 * 120) {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        String [] currentKeys = {"ip", "wifi-ssid"};
                        for (String key : currentKeys) {
                            Commands.sendGetRequest(ble, bleDevice, key);
                            sleepQuietly(200);
                        }
                    }
                };
                t.start();
            }
            else {
                handler.sendEmptyMessage(302);
                return;
            }
        }
    }

    /**
     * Polls after a static IPv4 change. Unlike waitForIp it builds and writes the raw get frames
     * itself, one thread per key.
     */
    public void requestNetworkSettings() {
        if (!bleDevice.isConnected()) {
            return;
        }
        handler.sendEmptyMessage(301);

        receivedIp = null;
        sleepQuietly(5000);

        int count = 0;
        while (true) {
            if (receivedIp != null) {
                handler.sendEmptyMessage(300);
                return;
            }
            sleepQuietly(100);
            count += 100;
            // Each pass sleeps 100 ms, then 200 ms after each of the three writes, about 700 ms in
            // all, but count only adds 100. The 60,000 limit is reached after 600 passes, roughly
            // 7 minutes.
            if (count <= 1000 * 60) {
                String[] currentKeys = {"static-ip", "gateway", "Netmask"};
                for (String key : currentKeys) {
                    {
                        token = getToken();
                        // Request frame: +GET-DEVICE followed by a JSON body that names the key
                        // and carries the Token from getToken, ended by CR LF.
                        String result = "+GET-DEVICE:{\"types\":\"" + key + "\",\"Token\":\"" + token + "\"}\r\n";
                        byte[] bytes = null;
                        try {
                            bytes = result.getBytes("utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        LogUtils.trace("GETDEVICE", result + ByteUtils.bytesToHexString(bytes));

                        byte[] finalBytes = bytes;
                        {
                            Thread t = new Thread() {
                                @Override
                                public void run() {
                                    ble.write(bleDevice, finalBytes, writeCallback);
                                }
                            };
                            t.start();
                        }
                        sleepQuietly(200);
                    }
                }
            }
            else {
                handler.sendEmptyMessage(302);
                return;
            }
        }
    }

    /**
     * Creates or updates the password stored for this SSID in the local table, then configures the
     * device. sendServerConfig runs first on the calling thread and may pause it for 200 to 400
     * ms.
     */
    public final void saveWifi(String ssid, String password) {
        {
            /* save to db */
            WifiInfo wifiInfo = WifiDao.findWifiBySsid(ssid);
            if (wifiInfo != null) {
                wifiInfo.setPassword(password);
                wifiInfo.save();
            } else {
                wifiInfo = new WifiInfo();
                wifiInfo.setSsid(ssid);
                wifiInfo.setPassword(password);
                wifiInfo.save();
            }
        }

        sendServerConfig();

        // waitForIp runs only when the Wi-Fi command was sent, and on its own thread because it
        // blocks.
        if (Commands.sendWifiConfig(ble, bleDevice, ssid, password)) {
            new Thread(() -> {
                DeviceInfoActivity.this.waitForIp();
            }).start();
        } else {
            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
        }
    }


    /**
     * Writes the same device fields as updateViews but leaves name, description and the save
     * controls alone.
     */
    private void showPendingDevice() {
        wifiSsidText.setText(pendingDevice.getWifissid());
        ipAddressText.setText(pendingDevice.getIpaddr());
        netmaskText.setText(pendingDevice.getNetmask());
        gatewayText.setText(pendingDevice.getGateway());
        volumeText.setText(pendingDevice.getVolume() + "");
        brightnessText.setText(pendingDevice.getBrightness() + "");
        bleNameText.setText(pendingDevice.getBlename());
        bleMacText.setText(pendingDevice.getBlemac());
        clientIdText.setText(pendingDevice.getClientid());
        firmwareText.setText(pendingDevice.getFirmware());
        widthText.setText(pendingDevice.getWidth()+"");
        heightText.setText(pendingDevice.getHeight()+"");
    }

    /**
     * Redraws every row: name and description from the stored record, everything else from
     * pendingDevice. The flag decides between Save and the menu icon. It returns early when there
     * is no stored record.
     */
    private void updateViews(boolean dataModified) {
        if (savedDevice == null) {
            return;
        }
        this.dataModified = dataModified;
        if (isAddMode) {
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
        if (dataModified) {
            saveText.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
        } else {
            saveText.setVisibility(View.GONE);
            moreIcon.setVisibility(View.VISIBLE);
        }

        nameText.setText(savedDevice.getName());
        descriptionText.setText(savedDevice.getDesc());
        wifiSsidText.setText(pendingDevice.getWifissid());
        ipAddressText.setText(pendingDevice.getIpaddr());
        netmaskText.setText(pendingDevice.getNetmask());
        gatewayText.setText(pendingDevice.getGateway());
        volumeText.setText(pendingDevice.getVolume() + "");
        brightnessText.setText(pendingDevice.getBrightness() + "");
        bleNameText.setText(pendingDevice.getBlename());
        bleMacText.setText(pendingDevice.getBlemac());
        clientIdText.setText(pendingDevice.getClientid());
        firmwareText.setText(pendingDevice.getFirmware());
        widthText.setText(pendingDevice.getWidth()+"");
        heightText.setText(pendingDevice.getHeight()+"");
    }

    public String getToken() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bleadapter_enable:
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enabler, 1);
                break;
            case R.id.iv_device_add_back:
                confirmExit();
                break;
            case R.id.tv_device_add_save:
                if (!dataModified) {
                    break;
                }
                {
                    // Save does nothing unless something was edited. The server config is sent
                    // only once the device has reported an address.
                    if (receivedIp != null) {
                        sendServerConfig();
                    }
                    saveDevice();
                }
                break;
            case R.id.iv_device_add_more:
                showMenu(v);
                break;
            case R.id.ll_btn_device_add_interface:
                showInterfaceDialog(v.getId(), getString(R.string.item_title_interface), pendingDevice.isShow_TopMessageBar(), pendingDevice.isShow_BottomStatusBar(), pendingDevice.isShow_SystemStatusPanel(), pendingDevice.isShow_DeviceQR());
                break;
            case R.id.ll_btn_device_add_brightness:
                showBrightnessDialog(v.getId(), getString(R.string.item_title_brightness), pendingDevice.getBrightness());
                break;
            case R.id.ll_btn_device_add_volume:
                showVolumeDialog(v.getId(), getString(R.string.item_title_volume), pendingDevice.getVolume());
                break;
            case R.id.ll_btn_device_add_wifi:
                // The Wi-Fi dialog opens only if a scan could be started.
                boolean scanOK = scanWifi();
                if (scanOK) {
                    showWifiDialog(v.getId(), 1, getString(R.string.item_title_wifi), wifiList);
                }
                break;
            case R.id.ll_btn_device_add_ipadddr:
                showIpv4Dialog(v.getId(), savedDevice.getIpaddr(), savedDevice.getNetmask(), savedDevice.getGateway());
                break;
            case R.id.sw_device_dhcp_auto:
                // The switch has already toggled when onClick runs, so isChecked is the new state.
                // On sends empty IPv4 values to request DHCP and then waits for an address. Off
                // opens the static IPv4 dialog.
                bleDevice.setDhcp(dhcpSwitch.isChecked());
                if (dhcpSwitch.isChecked()) {
                    if (Commands.sendIpv4Config(ble, bleDevice, "", "", "")) {
                        new Thread(() -> {
                            DeviceInfoActivity.this.waitForIp();
                        }).start();
                    } else {
                        ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                    }
                } else {
                    showIpv4Dialog(R.id.ll_btn_device_add_ipadddr, savedDevice.getIpaddr(), savedDevice.getNetmask(), savedDevice.getGateway());
                }
                break;
            case R.id.ll_btn_device_firmware_version:
                {
                    // Compares again with appVersion, then lets case 201 show the icon and, when a
                    // newer version exists, the upgrade dialog.
                    firmwareUpdateAvailable = false;
                    if (firmwareVersion < appVersion) {
                        firmwareUpdateAvailable = true;
                    }
                    handler.sendEmptyMessage(201);
                }
                break;
            case R.id.ll_btn_device_add_name:
                // 100 and 200 are the length limits passed to the dialog for name and description.
                showSingleEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 100, getString(R.string.item_title_name), savedDevice.getName());
                break;

            case R.id.ll_btn_device_add_desc:
                showSingleEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 200, getString(R.string.item_title_desc), savedDevice.getDesc());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press of a held key, so only one exit
        // prompt opens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
        }
        return false;
    }

    public void confirmExit() {
        // With unsaved edits, Continue only closes the prompt, and Exit leaves without saving.
        // Both ways out return RESULT_OK with an empty intent.
        if (dataModified) {

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.msg_data_has_modified))
                    .setContentText("")
                    .setConfirmText(getString(R.string.caption_btn_continue))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelButton(getString(R.string.caption_btn_exit), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 保存设备信息
     */
    private void saveDevice() {
        if (isAddMode) {
            // A new device gets a thumbnail made from the default drawable, scaled by BitmapUtils
            // with 300, and is inserted. An existing device is updated by its id.
            savedDevice.setThumbnail(BitmapUtils.scaleToPngBytes(BitmapFactory.decodeResource(getResources(), R.drawable.bg_device_unkown), 300));
            savedDevice.save();
        } else {
            savedDevice.update(savedDevice.getId());
        }
        dataModified = false;

        ToastUtils.showSuccess(context, "", getString(R.string.msg_save_successful));
        updateViews(false);
    }

    /**
     * 显示信息修改的弹出框
     */
    public void showSingleEditDialog(int modifyType, int inputType, int max, String title, String content) {
        // Each dialog is built fresh with its listener and type id. The listener reads the field
        // assigned here, and every dialog uses the same fragment tag.
        singleEditDialog = new SingleEditDialog(singleEditListener, modifyType, inputType, max, title, content);
        singleEditDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    /**
     * 显示网络参数设置的弹出框
     */
    public void showIpv4Dialog(int editType, String ipaddr, String netmask, String gateway) {
        // The fields are prefilled from the phone's current Wi-Fi address, mask and gateway.
        String wifiIpaddr = WifiUtils.getIpAddress(context);
        WifiUtils.getNetmaskAddress(context);
        String defaultNetmask = WifiUtils.getSubnetMask();
        String wifiGateway = WifiUtils.getGatewayAddress(context);

        ipv4Dialog = new Ipv4Dialog(ipDialogListener, editType, wifiIpaddr, defaultNetmask, wifiGateway);
        ipv4Dialog.show(getSupportFragmentManager(), "myDialog2");
    }

    public void showWifiDialog(int editType, int resultCode, String title, List wifiList) {
        wifiDialog = new WifiDialog(wifiDialogListener, editType, resultCode, title, wifiList);
        wifiDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    public void showVolumeDialog(int editType, String title, int defaultValue) {
        volumeDialog = new VolumeDialog(volumeDialogListener, editType, title, defaultValue);
        volumeDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    public void showBrightnessDialog(int editType, String title, int defaultValue) {
        brightnessDialog = new BrightnessDialog(brightnessDialogListener, editType, title, defaultValue);
        brightnessDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    public void showInterfaceDialog(int editType, String title, boolean topBar, boolean bottomBar, boolean deviceStatus, boolean deviceQR) {
        interfaceDialog = new InterfaceDialog(interfaceDialogListener, editType, title, topBar, bottomBar, deviceStatus, deviceQR);
        interfaceDialog.show(getSupportFragmentManager(), "myDialog2");
    }

    private void showUpgradeDialog() {
        // The title shows the latest version name, and Upgrade sends the download URL to the
        // device. setCancelable(false) keeps back and outside touches from closing it.
        new android.app.AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.msg_need_to_upgrade), InitApplication.updateEntity.getVersionName()))
                .setMessage(getString(R.string.msg_need_to_upgrade_msg))
                .setPositiveButton(getString(R.string.caption_btn_upgrade), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Commands.sendUpgrade(ble, bleDevice, InitApplication.updateEntity.getDownloadUrl())) {
                            ToastUtils.showSuccess(context, "", getString(R.string.msg_sended_upgrade));
                        } else {
                            ToastUtils.showError(context, "", getString(R.string.error_cmd_send_failed));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.caption_btn_cancel), null)
                .setCancelable(false)
                .create()
                .show();
    }

    boolean scanWifi() {
        // Returns whether a scan was started. When it was not, the list stays empty and onClick
        // shows no dialog.
        wifiList.clear();
        LogUtils.info("initWifiList 111 ");
        WifiScanner wifiScanner = new WifiScanner(context);
        LogUtils.info("initWifiList 222 ");
        boolean scanStarted = wifiScanner.startWifiScan();
        LogUtils.info("initWifiList 333 " + scanStarted);
        if (scanStarted) {
            wifiList = wifiScanner.findConnectedWifi();
            LogUtils.info("wifi list size: "+wifiList.size());
        }
        return scanStarted;
    }

    /**
     * 蓝牙开关状态的监听
     */
    private void registerStatusCallback() {
        // Shows the enable-Bluetooth tip while the adapter is off and connects again as soon as it
        // turns on.
        ble.setBleStatusCallback(new BleStatusCallback() {
            @Override
            public void onBluetoothStatusChanged(boolean isOn) {
                BleLog.i("DeviceInfoActivity", "onBluetoothStatusOn: 蓝牙是否打开>>>>:" + isOn);
                adapterTipLayout.setVisibility(isOn ? View.GONE : View.VISIBLE);
                if (isOn) {
                    connectDevice();
                }
            }
        });
    }

    /**
     * 点击开启定位
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        //跳转GPS设置界面
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume and cleared in onDestroy. checkBleSupport then connects
        // when Bluetooth is on, reversing the disconnect done in onStop.
        registerStatusCallback();
        checkBleSupport();
    }

    @Override
    protected void onDestroy() {
        // Same teardown as onStop, and the status callback goes; bleDevice is null only if
        // initData never ran.
        super.onDestroy();
        ble.setBleStatusCallback(null);
        if (bleDevice == null)
            return;
        if (bleDevice.isConnecting()) {
            ble.cancelConnecting(bleDevice);
        } else if (bleDevice.isConnected()) {
            ble.disconnect(bleDevice);
        }
        ble.cancelAutoConnects();
        ble.cancelCallback(connectCallback);
        ble.cancelCallback(writeCallback);
        ble.cancelCallback(mtuCallback);
        ble.cancelCallback(notifyCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops the link: a pending connect is cancelled, a live link is
        // disconnected, auto reconnects stop and all four callbacks are removed.
        if (bleDevice == null)
            return;
        if (bleDevice.isConnecting()) {
            ble.cancelConnecting(bleDevice);
        } else if (bleDevice.isConnected()) {
            ble.disconnect(bleDevice);
        }
        ble.cancelAutoConnects();
        ble.cancelCallback(connectCallback);
        ble.cancelCallback(writeCallback);
        ble.cancelCallback(mtuCallback);
        ble.cancelCallback(notifyCallback);
    }

    /**
     * 检查蓝牙支持及打开状态，若为未开启，则进行提示。
     */
    private void checkBleSupport() {
        // A phone without BLE closes the screen. With Bluetooth off, only the tip is shown, and
        // connecting waits for the status callback.
        if (!ble.isSupportBle(this)) {
            Utils.showToastRes(R.string.ble_not_supported);
            finish();
            return;
        }
        if (!ble.isBleEnable()) {
            adapterTipLayout.setVisibility(View.VISIBLE);
        } else {
            connectDevice();
        }
    }

    private void connectDevice() {
        // The location prompt doesn't stop the connect below. It only offers the location settings
        // screen.
        if (!cn.com.heaton.blelibrary.ble.utils.Utils.isGpsOpen(this)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(R.string.gps_not_open)
                    .setPositiveButton("OK", this::openLocationSettings)
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        }

        // Starting the counter at 2 means the fourth state change without a connect passes the
        // limit of 5 in onConnectionChanged.
        bleDevice.setReConnectNum(2);
        // autoConnecting makes onConnectionChanged show the connecting state until the retry limit
        // is reached.
        bleDevice.setAutoConnecting(true);
        ble.connect(bleDevice, connectCallback);
    }

    /**
     * Blocks the calling thread for up to 400 ms. It acts only if the protocol the device last
     * reported is empty or not HTTP-SERVER: it then sends the app credentials when both are
     * stored, followed by the HTTP-SERVER protocol, with 200 ms after each command.
     */
    public void sendServerConfig() {
        if (!bleDevice.isConnected()) {
            return;
        }

        // These locals hide the appId field. They are the app parameters stored locally, not what
        // the device reported.
        String appId = SysParamDao.getSysParamValue("appid");
        String appSecret = SysParamDao.getSysParamValue("appsecret");

        if (TextUtils.isEmpty(protocol)) {
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                Commands.sendApplicationInfo(ble, bleDevice, appId, appSecret);
                sleepQuietly(200);
            }
            Commands.sendProtocol(ble, bleDevice, "HTTP-SERVER");
            sleepQuietly(200);
        } else if (!protocol.equals("HTTP-SERVER")){
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                Commands.sendApplicationInfo(ble, bleDevice, appId, appSecret);
                sleepQuietly(200);
            }
            Commands.sendProtocol(ble, bleDevice, "HTTP-SERVER");
            sleepQuietly(200);
        }
    }

    /**
     * An interrupt is printed and swallowed, so the polling loops that call this keep running.
     */
    public void sleepQuietly(int milisecond) {
        try {
            Thread.sleep(milisecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the views directly for the first four states. stateReady goes through the handler
     * instead, and any other code does nothing.
     */
    private void updateConnectionStatus(int connectionStatus) {
        switch (connectionStatus) {
            case stateConnecting:
                statusText.setText(this.getString(R.string.status_ble_connecting));
                statusIcon.setImageResource(R.drawable.ble_yellow);
                break;
            case stateFailed:
                statusText.setText(this.getString(R.string.status_ble_connect_fialed));
                statusIcon.setImageResource(R.drawable.ble_red);
                break;
            case stateDisconnected:
                statusText.setText(this.getString(R.string.status_ble_disconnected));
                statusIcon.setImageResource(R.drawable.ble_red);
                break;
            case stateConnected:
                statusText.setText(this.getString(R.string.status_ble_connected));
                statusIcon.setImageResource(R.drawable.ble_green);
                break;
            case stateReady:
                handler.sendEmptyMessage(401);
                break;
        }
    }

}
