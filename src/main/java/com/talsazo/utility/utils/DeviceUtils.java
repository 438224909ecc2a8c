/*
 * Returns device and locale facts: model, OS release, the default locale's language and country
 * codes, and the Android ID read through the application's content resolver.
 */
package com.talsazo.utility.utils;

import android.os.Build;
import android.provider.Settings;

import com.talsazo.utility.InitApplication;

import java.util.Locale;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    public static String getAndroidId() {
        // Depends on InitApplication.getInstance() returning the running application.
        return Settings.System.getString(InitApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
