/*
 * Launch screen that waits for two independent events before opening the main screen: first-run
 * database seeding on a worker thread, and the answer to the runtime permission request. Each
 * event sets its flag on the main thread and then calls openMainWhenReady, so whichever finishes
 * second opens the main screen and finishes this one. Seeding is keyed on the db_version system
 * parameter, which is checked at the start and written at the end, so it runs once for as long as
 * the database keeps that value. The permission list depends on the Android version the app runs
 * on.
 */
package com.talsazo.utility;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.dao.GoodsDao;
import com.talsazo.utility.dao.GoodsDetailDao;
import com.talsazo.utility.dao.MediaDao;
import com.talsazo.utility.dao.StyleDao;
import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.dao.TemplateDetailDao;
import com.talsazo.utility.databinding.ActivityStartBinding;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Launcher. On the first run (no db_version yet) it fills the database with the DAOs' seed data,
 * off the main thread; it asks for the runtime permissions the screens need; when both are done it
 * opens the main screen.
 */
public class StartActivity extends BaseActivity<ActivityStartBinding> {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * arriving with any other code are ignored there.
     */
    public static final int REQUEST_PERMISSIONS = 1;
    /** The sample pictures and videos that MediaDao.seedMedia expects in images/ and videos/. */
    public static final String[][] SEED_FILES = {{"Strawberry.png", "image"}, {"Apple.png", "image"},
            {"Lemon.png", "image"}, {"Cherry.png", "image"}, {"cocacola.png", "image"},
            {"Strawberry_Vertical_HalfScreen.mp4", "video"}, {"Apple_Vertical_HalfScreen.mp4", "video"},
            {"Lemon_Vertical_HalfScreen.mp4", "video"}, {"Cherry_Vertical_HalfScreen.mp4", "video"},
            {"JohnnieWalker.mp4", "video"}};

    /**
     * Set only on the main thread, inside runOnUiThread, after seeding returns; together with
     * permissionsAnswered it decides when openMainWhenReady goes ahead.
     */
    public boolean seeded;
    /**
     * True at start when nothing is missing, otherwise after the permission dialog returns; any
     * answer counts, granted or not, since grantResults is not read.
     */
    public boolean permissionsAnswered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Asked first so the dialog shows while seeding runs in parallel; an empty array means
        // every permission is held and no request is made.
        String[] missing = missingPermissions();
        permissionsAnswered = missing.length == 0;
        if (!permissionsAnswered) {
            ActivityCompat.requestPermissions(this, missing, REQUEST_PERMISSIONS);
        }
        // Seeding writes the database and copies files, so it runs off the main thread; the flag
        // and the navigation are posted back so both flags are only read and written on the main
        // thread.
        new Thread(() -> {
            seedOnFirstRun();
            runOnUiThread(() -> {
                seeded = true;
                openMainWhenReady();
            });
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            permissionsAnswered = true;
            openMainWhenReady();
        }
    }

    /**
     * Called from both completion paths and acts only once both flags are true. finish() makes
     * isFinishing true, so a later call, or one arriving after the user left the screen, does
     * nothing.
     */
    public void openMainWhenReady() {
        if (seeded && permissionsAnswered && !isFinishing()) {
            AppPageDispatch.openMainActivity(this);
            finish();
        }
    }

    /** Bluetooth and location for the BLE scan and the SSID, camera for QR codes, storage for media. */
    public static List<String> wantedPermissions() {
        // Location and camera are asked on every version; the Bluetooth runtime permissions exist
        // only from Android 12 (S), and from Android 13 (TIRAMISU) media reading is asked per
        // media type instead of external storage.
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.ACCESS_FINE_LOCATION);
        wanted.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        wanted.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            wanted.add(Manifest.permission.BLUETOOTH_SCAN);
            wanted.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            wanted.add(Manifest.permission.READ_MEDIA_IMAGES);
            wanted.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            wanted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return wanted;
    }

    /**
     * Keeps the wanted permissions not yet granted, e.g. on Android 13 with only CAMERA granted it
     * returns the two location, two Bluetooth and two media permissions.
     */
    public String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : wantedPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Styles come before templates, templates before their elements and goods, media before the
     * elements and goods that name them. db_version is recorded last, by seedSysParams.
     */
    public static void seedOnFirstRun() {
        // db_version marks a finished seeding; because seedSysParams writes it last, a run cut
        // short leaves it missing and the whole sequence runs again on the next start.
        if (SysParamDao.getSysParamValue("db_version") != null) {
            return;
        }
        StyleDao.seedStyles();
        // Each row is {asset name, type}; the asset is copied under the same name into images/ or
        // videos/ before seedMedia reads those files. A failed copy is only logged by FileUtils
        // and seeding goes on.
        for (String[] file : SEED_FILES) {
            FileUtils.copyAssetToStorage(InitApplication.getContext(), file[0], file[0], file[1]);
        }
        MediaDao.seedMedia();
        MediaDao.seedBackgroundMedia();
        TemplateDao.insertSampleTemplates();
        TemplateDetailDao.resetDetailSamples();
        TemplateDao.insertSampleTemplate5();
        TemplateDetailDao.saveSampleDetails();
        TemplateDao.insertSampleTemplate6();
        TemplateDetailDao.saveLayoutDetails();
        TemplateDao.updateGridLayouts();
        TemplateDetailDao.updateNumberDecimalWidths();
        TemplateDetailDao.resetBoldStyle();
        TemplateDetailDao.resetDetailOrder();
        GoodsDao.seedGoods();
        GoodsDetailDao.seedAllGoodDetails();
        TemplateDao.assignUuidsToTemplates();
        // One random UUID ties the 1280x800 template, its details and its sample good together;
        // uuid10 does the same for the full-HD set.
        String uuid9 = UUID.randomUUID().toString();
        TemplateDao.createTemplate1280x800(uuid9);
        TemplateDetailDao.saveAlternateDetails(uuid9);
        GoodsDetailDao.seedGoodDetailsA(GoodsDao.createSampleGood9(uuid9));
        String uuid10 = UUID.randomUUID().toString();
        TemplateDao.createFullHdTemplate(uuid10);
        TemplateDetailDao.saveDefaultDetails(uuid10);
        GoodsDetailDao.seedGoodDetailsB(GoodsDao.createSampleGood10(uuid10));
        // Thumbnails are built only after all media, templates and goods exist.
        BitmapUtils.generateMediaThumbnails();
        BitmapUtils.generateTemplateThumbnails();
        BitmapUtils.generateGoodThumbnails();
        SysParamDao.seedSysParams();
    }
}
