/*
 * Sets up the Robolectric environment each test runs the app in, and gives tests small drivers for
 * it. A test calls start() first. It clears the static tab fragments, registers a first frame for
 * each seeded video and grants the wanted permissions. It then calls loopbackWifi() and
 * updateServer(), so the Wi-Fi state and the update-server preference exist before StartActivity
 * reads them, and builds MainActivity from the intent StartActivity left behind. idle() and
 * waitFor() advance the main looper, and every other helper relies on them for posted work and
 * layout to happen.
 */
package com.talsazo.utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsazo.utility.utils.SettingSPUtils;
import com.xuexiang.xupdate.XUpdate;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.device.HttpTagDevice;
import standin.update.UpdateServer;

/**
 * What every test starts from: the phone on a Wi-Fi network whose address is in 127.0.0.0/8 (so the
 * app's sweep of its /24 stays on loopback), the update checks pointed at the update stand-in, and
 * the app started from its launcher.
 */
public final class TestApp {
    public static final String SSID = "TestNet";
    public static final String PHONE_IP = "127.0.0.5";
    /** The main screen that {@link #start()} opened, to pause, stop or destroy it as Android would. */
    public static ActivityController<MainActivity> mainScreen;

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Connects the phone to {@link #SSID} with {@link #PHONE_IP}/24, gateway 127.0.0.1. */
    public static void loopbackWifi() throws Exception {
        WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = shadowOf(info);
        shadowInfo.setInetAddress(InetAddress.getByName(PHONE_IP));
        // Android reports an SSID that decodes as UTF-8 wrapped in double quotes, so getSSID()
        // returns the name with its quotes, as on a phone.
        shadowInfo.setSSID("\"" + SSID + "\"");
        shadowInfo.setBSSID("02:00:00:00:00:01");
        shadowInfo.setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        // DhcpInfo holds each IPv4 address as an int with the first octet in the lowest byte,
        // which is the form littleEndian produces.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = littleEndian(PHONE_IP);
        dhcp.gateway = littleEndian("127.0.0.1");
        dhcp.netmask = littleEndian("255.255.255.0");
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the update stand-in and points the app's update checks at it. */
    public static UpdateServer updateServer() throws Exception {
        // a phone has an ANDROID_ID, which InitApplication gives the update checks; Robolectric has none
        XUpdate.get().param("androidId", "a1b2c3d4e5f60718");
        UpdateServer server = new UpdateServer().start(0);
        // commit() writes synchronously, so the server's address is in the preferences before
        // start() builds StartActivity.
        context().getSharedPreferences(SettingSPUtils.NAME, Context.MODE_PRIVATE).edit()
                .putString(SettingSPUtils.KEY_UPDATE_SERVER, server.base()).commit();
        return server;
    }

    /** A device stand-in on a free loopback port; the app reaches it as ip "127.0.0.1:port". */
    public static HttpTagDevice device() throws Exception {
        // nanoTime keeps each device's folder apart, so two devices made in one test do not share
        // stored files.
        File folder = new File(context().getCacheDir(), "device-" + System.nanoTime());
        return new HttpTagDevice(folder).start(0);
    }

    /**
     * From the launcher to the main screen, as Android would start the app: loopback Wi-Fi, the
     * update stand-in, the runtime permissions granted, fresh tab fragments, StartActivity (which seeds the database on a first run), then the
     * MainActivity it starts.
     */
    public static MainActivity start() throws Exception {
        // a new process: FragmentFactory keeps its tab fragments in static fields, which outlive a test here
        FragmentFactory.devicesFragment = null;
        FragmentFactory.goodsFragment = null;
        FragmentFactory.settingFragment = null;
        // a phone's MediaMetadataRetriever reads a first frame of each seeded video; Robolectric's reads none
        for (String[] file : StartActivity.SEED_FILES) {
            if (file[1].equals("video")) {
                // This path must equal the one the seeded video is read from, files/videos/<name>
                // under the app's files folder, or the shadow finds no frame for it.
                String path = new File(context().getFilesDir(), "videos/" + file[0]).getAbsolutePath();
                ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
            }
        }
        // Granted before StartActivity is created, so it finds every permission it wants already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartActivity.wantedPermissions().toArray(new String[0]));
        loopbackWifi();
        updateServer();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Up to 60 s are allowed because a first run seeds the database; after that waitFor throws
        // an AssertionError.
        waitFor(start::isFinishing, 60_000);
        // The shadow only records the intent StartActivity sent; the next line builds the activity
        // that intent names.
        Intent next = shadowOf(start).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return mainScreen.get();
    }

    /** Runs the main looper until nothing is due. */
    public static void idle() {
        // Runs the tasks that are due now, including ones they post in turn; tasks delayed into
        // the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets other threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is tested before any idling, so one that already holds returns after a
        // single idle(). Each failing check costs an idle and a 10 ms sleep, so a 60 000 ms limit
        // allows at most about 6 000 rounds.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** The activity that {@code from} started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list as the user would: scrolled into view first. */
    public static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled and the looper idled first to lay the row out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Binds the row shown at {@code from} to the item at {@code to}, as a list that reuses the row
     * would, once Glide has drawn row {@code from}'s picture: the row's image must be the layout's
     * placeholder again.
     */
    public static void assertReusedRowShowsPlaceholder(RecyclerView list, int from, int to, int imageId, int placeholder)
            throws InterruptedException {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(from);
        ImageView image = row.itemView.findViewById(imageId);
        // Drawables loaded from one resource share their Bitmap, so comparing Bitmap objects by
        // identity tells the placeholder apart from a loaded picture.
        Bitmap shown = ((BitmapDrawable) image.getContext().getDrawable(placeholder)).getBitmap();
        // Waits until the picture has replaced the placeholder; a rebind before that would find
        // the placeholder still shown and prove nothing.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != shown, 10_000);
        list.getAdapter().bindViewHolder(row, to);
        idle();
        Assert.assertSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static int littleEndian(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
}
