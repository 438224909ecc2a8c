/*
 * Exercises the Bluetooth tag flows end to end under Robolectric: the app starts through
 * TestApp.start, a BleTagDevice advertises, receives frames and holds the values it reports, and
 * each test drives the real screens by clicks, dialogs and activity results. Each test then checks
 * what LitePal stored, which frames the tag got or which values it now holds. The helpers build on
 * one another: tagInReach and wifiInReach prepare the phone, bindFromScan goes from the Devices
 * tab to a connected DeviceInfoActivity, and dialog, save and menu act on that screen.
 */
package com.talsazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.dao.WifiDao;
import com.talsazo.utility.dialog.Ipv4Dialog;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.dialog.VolumeDialog;
import com.talsazo.utility.dialog.WifiDialog;
import com.talsazo.utility.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.com.heaton.blelibrary.ble.Ble;
import standin.ble.BleTagDevice;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {

    /** The phone's Bluetooth (LE) and location on; a device stand-in not yet advertising. */
    private static BleTagDevice tagInReach() {
        Context ctx = TestApp.context();
        // Sets three phone conditions on the Robolectric shadows of the test context's services:
        // the BLE feature, an enabled adapter and an enabled GPS provider; the returned tag stays
        // invisible until advertise is called, so each test chooses when it appears.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return new BleTagDevice();
    }

    /** The phone's Wi-Fi scan finds its own network, TestApp.SSID (WPA2); returns the phone's WifiManager. */
    private static WifiManager wifiInReach() {
        ScanResult net = new ScanResult();
        net.SSID = TestApp.SSID;
        net.BSSID = "02:00:00:00:00:01";
        // A WPA2-PSK network with a strong signal of -50 dBm on 2437 MHz, channel 6 of the 2.4 GHz
        // band.
        net.capabilities = "[WPA2-PSK-CCMP][ESS]";
        net.level = -50;
        net.frequency = 2437;
        WifiManager phone = (WifiManager) TestApp.context().getSystemService(Context.WIFI_SERVICE);
        shadowOf(phone).setScanResults(Collections.singletonList(net));
        return phone;
    }

    /** Devices tab "+" -> the scan lists the tag -> a tap opens DeviceInfoActivity, which reads the tag. */
    private static DeviceInfoActivity bindFromScan(MainActivity main, BleTagDevice tag) throws Exception {
        main.findViewById(R.id.iv_add_device).performClick();
        DeviceScanActivity scan = TestApp.next(main, DeviceScanActivity.class);
        // The scan screen is open before the tag advertises, so the tag is found while scanning
        // rather than being there from the start.
        tag.advertise(TestApp.context(), -50);
        TestApp.waitFor(() -> scan.recyclerView.getChildCount() == 1, 5_000);
        scan.recyclerView.getChildAt(0).performClick();
        DeviceInfoActivity info = TestApp.next(scan, DeviceInfoActivity.class);
        // The read counts as done once at least 18 frames have gone to the tag and the height
        // field shows the tag's lcd_screen_height, which ties the wait to what the screen shows
        // and not only to the traffic.
        TestApp.waitFor(() -> tag.frames.size() >= 18
                && text(info, R.id.tv_device_height).equals(String.valueOf(tag.values.get("lcd_screen_height"))), 20_000);
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(DeviceInfoActivity info, int opener) {
        info.findViewById(opener).performClick();
        // The idle lets the fragment transaction commit; the lookup uses the tag "myDialog2" for
        // every dialog, and the unchecked cast fails, with a ClassCastException at the caller's
        // assignment, only if the opener shows another dialog class.
        TestApp.idle();
        return (T) info.getSupportFragmentManager().findFragmentByTag("myDialog2");
    }

    private static void save(DialogFragment dialog) {
        // Every setting dialog has the same save button id, so one helper serves Wi-Fi, static IP
        // and volume alike; the idle lets the work the click posts run before the test checks the
        // tag.
        dialog.getView().findViewById(R.id.btn_dialog_single_save).performClick();
        TestApp.idle();
    }

    /** The QR picture of text, picked in ScanActivity's album; returns what ScanActivity hands back. */
    private static Intent scanPicture(Activity from, String text) throws Exception {
        // The matrix is scaled to 300 by 300; a true entry marks a dark module and becomes an
        // opaque black pixel, everything else opaque white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File png = new File(TestApp.context().getCacheDir(), "qr-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanActivity scan = TestApp.next(from, ScanActivity.class);
        // img_btn starts the album with startActivityForResult; the test takes that request and
        // answers it itself in place of a picker.
        scan.findViewById(R.id.img_btn).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // A start for result is also kept in Robolectric's plain list of started activities, so
        // that entry is taken off too and later checks see only new starts.
        shadowOf(scan).getNextStartedActivity();
        // The picked image arrives as a file Uri of the PNG written above; ScanActivity must
        // decode it and finish at once, as the next line requires.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(scan.isFinishing());
        return shadowOf(scan).getResultIntent();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the item of DeviceInfoActivity's "more" menu. */
    private static void menu(DeviceInfoActivity info, int item) {
        info.findViewById(R.id.iv_device_add_more).performClick();
        TestApp.idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((View) withText(popup.getWindow().getDecorView(), info.getString(item)).getParent()).performClick();
        TestApp.idle();
    }

    @Test
    public void qrPictureOfAStoredDeviceOpensItsDetail() throws Exception {
        MainActivity main = TestApp.start();
        Device stored = new Device();
        stored.setBlename("@TAG0001");
        stored.setClientid("A4C1380D0001");
        // A stored device with the name and client id that the QR below carries, so the scan
        // matches an existing row.
        stored.save();
        main.findViewById(R.id.iv_scan_ip_qrcode).performClick();
        // peek rather than get: the request stays queued for TestApp.next inside scanPicture, and
        // toScan keeps its intent for the answer below.
        ShadowActivity.IntentForResult toScan = shadowOf(main).peekNextStartedActivityForResult();
        Intent result = scanPicture(main, "{\"name\":\"@TAG0001\",\"clientid\":\"A4C1380D0001\"}");
        shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, result);
        TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5_000);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must get the LitePal id of the stored row; -1 would mean the extra is
        // missing.
        assertEquals(stored.getId(), detail.getLongExtra("deviceId", -1));
    }

    @Test
    public void qrOfAnUnboundDeviceOffersToBindAndTheScanListsOnlyThatName() throws Exception {
        MainActivity main = TestApp.start();
        BleTagDevice tag = tagInReach();
        main.findViewById(R.id.iv_scan_ip_qrcode).performClick();
        ShadowActivity.IntentForResult toScan = shadowOf(main).peekNextStartedActivityForResult();
        // The QR holds only a name, not the JSON of the test above.
        shadowOf(main).receiveResult(toScan.intent, Activity.RESULT_OK, scanPicture(main, "@TAG0001"));
        TestApp.idle();
        // Confirms the SweetAlert dialog that offers to bind.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        TestApp.idle();
        DeviceScanActivity scan = TestApp.next(main, DeviceScanActivity.class);
        // @TAG0002 advertises first and with the stronger signal, -40 against -60, so a single row
        // named @TAG0001 shows the list keeps only the name from the QR.
        new BleTagDevice("@TAG0002", "A4:C1:38:0D:00:02", "A4C1380D0002").advertise(TestApp.context(), -40);
        tag.advertise(TestApp.context(), -60);
        TestApp.waitFor(() -> scan.recyclerView.getChildCount() == 1, 5_000);
        assertEquals("@TAG0001", ((TextView) scan.recyclerView.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aCancelledTouchOnARowLetsTheScanListShowNewDevices() throws Exception {
        MainActivity main = TestApp.start();
        BleTagDevice tag = tagInReach();
        main.findViewById(R.id.iv_add_device).performClick();
        DeviceScanActivity scan = TestApp.next(main, DeviceScanActivity.class);
        tag.advertise(TestApp.context(), -50);
        TestApp.waitFor(() -> scan.recyclerView.getChildCount() == 1, 5_000);
        View row = scan.recyclerView.getChildAt(0);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a down
        // followed by a cancel leaves the row touched without a click, as when a scroll takes over
        // the gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        new BleTagDevice("@TAG0002", "A4:C1:38:0D:00:02", "A4C1380D0002").advertise(TestApp.context(), -40);
        TestApp.waitFor(() -> scan.recyclerView.getChildCount() == 2, 5_000);
    }

    @Test
    public void aClosedScanScreenNoLongerScansWhenBluetoothIsTurnedOn() throws Exception {
        MainActivity main = TestApp.start();
        tagInReach();
        main.findViewById(R.id.iv_add_device).performClick();
        // Built through an ActivityController from the intent MainActivity started, so the test
        // drives the scan screen's lifecycle itself.
        ActivityController<DeviceScanActivity> scan =
                Robolectric.buildActivity(DeviceScanActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        scan.get().findViewById(R.id.iv_device_scan_back).performClick();
        scan.pause().stop().destroy();
        // The Bluetooth-on broadcast comes after the screen is gone; the asserts require that it
        // starts no scan and that DeviceScanActivity.instance has been cleared.
        TestApp.context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestApp.idle();
        assertFalse(Ble.getInstance().isScanning());
        assertNull(DeviceScanActivity.instance);
    }

    @Test
    public void scanConnectAndSaveStoresTheDevice() throws Exception {
        MainActivity main = TestApp.start();
        BleTagDevice tag = tagInReach();
        // Values put before binding are what the tag reports when read, so they must end up in the
        // stored device.
        tag.values.put("ip", "127.0.0.1");
        tag.values.put("lcd_screen_width", 1080);
        tag.values.put("lcd_screen_height", 1920);
        DeviceInfoActivity info = bindFromScan(main, tag);

        SingleEditDialog name = dialog(info, R.id.ll_btn_device_add_name);
        name.inputField.setText("Shelf 1");
        save(name);
        info.findViewById(R.id.tv_device_add_save).performClick();
        TestApp.idle();

        // Looked up by client id, which must give exactly one row.
        List<Device> stored = LitePal.where("clientid = ?", "A4C1380D0001").find(Device.class);
        assertEquals(1, stored.size());
        Device device = stored.get(0);
        assertEquals("Shelf 1", device.getName());
        assertEquals("@TAG0001", device.getBlename());
        assertEquals("A4:C1:38:0D:00:01", device.getBlemac());
        assertEquals("127.0.0.1", device.getIpaddr());
        assertEquals(1080, device.getWidth());
        assertEquals(1920, device.getHeight());
    }

    @Test
    public void aTagFirstOutOfReachConnectsLaterAndALostLinkShowsDisconnected() throws Exception {
        MainActivity main = TestApp.start();
        BleTagDevice tag = tagInReach();
        BluetoothDevice remote = ((BluetoothManager) TestApp.context().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(tag.address);
        // Every connect attempt on this remote device reports status 133 with STATE_DISCONNECTED,
        // so the app sees its attempts fail while the tag is out of reach.
        shadowOf(remote).setGattConnectionInterceptor(g -> shadowOf(g).getGattCallback()
                .onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED));
        // Built directly with the isAdd, bleName and bleAddress extras, without going through the
        // scan screen.
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, new Intent(TestApp.context(), DeviceInfoActivity.class)
                .putExtra("isAdd", true).putExtra("bleName", tag.name).putExtra("bleAddress", tag.address)).setup().get();
        // six attempts fail; the tag comes in reach before the auto-connect that follows them
        for (int s = 0; s < 30 && shadowOf(remote).getBluetoothGatts().size() < 6; s++) {
            // Advances the main looper one second at a time, at most 30 seconds, until six
            // BluetoothGatt objects, one per attempt, exist.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        tag.advertise(TestApp.context(), -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestApp.waitFor(() -> tag.frames.size() >= 18, 20_000);
        assertEquals(info.getString(R.string.status_ble_connected), text(info, R.id.tv_device_add_status));

        // Simulates the link dropping with a successful status; the screen must then show the
        // disconnected text.
        shadowOf(remote).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestApp.idle();
        assertEquals(info.getString(R.string.status_ble_disconnected), text(info, R.id.tv_device_add_status));
    }

    @Test
    public void wifiStaticIpAndVolumeChangeWhatTheDeviceReports() throws Exception {
        MainActivity main = TestApp.start();
        wifiInReach();
        BleTagDevice tag = tagInReach();
        DeviceInfoActivity info = bindFromScan(main, tag);

        // a password under 8 characters is refused before anything is sent or stored
        WifiDialog wifi = dialog(info, R.id.ll_btn_device_add_wifi);
        wifi.passwordInput.setText("short");
        // The frame count before the save; an equal count after it means nothing was sent.
        int sent = tag.frames.size();
        save(wifi);
        assertEquals(sent, tag.frames.size());
        assertNull(WifiDao.findWifiBySsid(TestApp.SSID));
        // a password and an app secret with a quote still make frames the device reads; a debug
        // build logs neither the password nor the app secret sent with it
        LogUtils.isDebug = true;
        SysParamDao.saveSysParam("appsecret", "app\"secret");
        wifi.passwordInput.setText("pass\"word1");
        save(wifi);
        assertEquals("pass\"word1", WifiDao.findWifiBySsid(TestApp.SSID).getPassword());
        assertEquals("HTTP-SERVER", tag.values.get("Protocol"));
        TestApp.waitFor(() -> "127.0.0.1".equals(info.receivedIp), 15_000);
        assertEquals(TestApp.SSID, tag.values.get("wifi-ssid"));
        // Read back from the store rather than reusing the literal, so the check holds for
        // whatever form saveSysParam keeps.
        String secret = SysParamDao.getSysParamValue("appsecret");
        assertEquals(secret, tag.values.get("AppSecret"));
        // ShadowLog.getLogs holds every line logged in this test so far; the assertion message is
        // the offending line itself.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("word1") || line.msg.contains(secret));
        }

        // DHCP off -> a static address, which the device then reports; the phone's DHCP
        // lease as seen through this screen's own WifiManager (one per context under Robolectric)
        WifiManager phone = (WifiManager) TestApp.context().getSystemService(Context.WIFI_SERVICE);
        shadowOf((WifiManager) info.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(phone.getDhcpInfo());
        // The DHCP switch itself opens the static-address dialog.
        Ipv4Dialog ipv4 = dialog(info, R.id.sw_device_dhcp_auto);
        ipv4.ipView.setText("127.0.0.9");
        save(ipv4);
        assertEquals("127.0.0.9", tag.values.get("static-ip"));
        TestApp.waitFor(() -> "127.0.0.9".equals(info.receivedIp), 15_000);
        // After a static address is saved the switch shows DHCP as off.
        assertFalse(((Switch) info.findViewById(R.id.sw_device_dhcp_auto)).isChecked());

        VolumeDialog volume = dialog(info, R.id.ll_btn_device_add_volume);
        volume.seekBar.setProgress(30);
        save(volume);
        assertEquals(30, tag.values.get("volume"));
    }

    @Test
    public void aSettingDialogOpenWhileTheScreenTurnsComesBackWithTheScreen() throws Exception {
        MainActivity main = TestApp.start();
        WifiManager phone = wifiInReach();
        BleTagDevice tag = tagInReach();
        DeviceInfoActivity info = bindFromScan(main, tag);
        for (int opener : new int[] {R.id.ll_btn_device_add_brightness, R.id.ll_btn_device_add_interface,
                R.id.ll_btn_device_add_ipadddr, R.id.ll_btn_device_add_wifi}) {
            // Set again on every round, since info is a new activity after each recreate and has a
            // WifiManager of its own.
            shadowOf((WifiManager) info.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(phone.getDhcpInfo());
            Class<?> shown = dialog(info, opener).getClass();
            int sent = tag.frames.size();
            info.recreate(); // as Android does when the screen turns
            TestApp.waitFor(() -> tag.frames.size() >= sent + 18, 20_000); // the new screen reads the tag again
            // The dialog's context may wrap the activity in one or more ContextWrappers, e.g. a
            // theme wrapper, so the loop unwraps it until the new DeviceInfoActivity is reached.
            Context restored = ShadowDialog.getLatestDialog().getContext();
            while (!(restored instanceof DeviceInfoActivity)) restored = ((ContextWrapper) restored).getBaseContext();
            info = (DeviceInfoActivity) restored;
            assertEquals(shown, info.getSupportFragmentManager().findFragmentByTag("myDialog2").getClass());
        }
    }

    @Test
    public void newerFirmwareIsOfferedAndClearAndRebootAreSent() throws Exception {
        MainActivity main = TestApp.start();
        // updateEntity is set some time after start, hence the wait before its version name is
        // used below.
        TestApp.waitFor(() -> InitApplication.updateEntity != null, 10_000);
        BleTagDevice tag = tagInReach();
        tag.values.put("app_version", "V1.1");
        DeviceInfoActivity info = bindFromScan(main, tag);

        String upgrade = String.format(info.getString(R.string.msg_need_to_upgrade), InitApplication.updateEntity.getVersionName());
        int offers = 0;
        // Counts every dialog shown so far with the upgrade title; exactly one means the offer is
        // not shown twice.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (upgrade.equals(String.valueOf(shadowOf(shown).getTitle()))) offers++;
        }
        assertEquals(1, offers);
        // Accepting the offer must send the download URL to the tag under the key upgrade.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(InitApplication.updateEntity.getDownloadUrl(), tag.values.get("upgrade"));

        menu(info, R.string.menu_clear_device_res);
        // The last frame must equal the whole command, Token included.
        assertEquals("+SET-RES:{\"action\":\"delete\",\"Token\":\"1270\"}", tag.frames.get(tag.frames.size() - 1));
        menu(info, R.string.menu_reboot_device);
        assertEquals("+SET-DEVICE:{\"reboot\":1,\"Token\":\"\"}", tag.frames.get(tag.frames.size() - 1));
    }
}
