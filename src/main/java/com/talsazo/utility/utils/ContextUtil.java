/*
 * Caches the app's version name and code in static fields read from the package manager. It also
 * reads a process's name from the /proc filesystem. getVersionName loads the cache lazily, while
 * loadVersionInfo refreshes both fields on every call, even after a failed lookup.
 */
package com.talsazo.utility.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ContextUtil {
    public static String versionName = "";
    public static int versionCode;

    public static String getVersionName(final Context context) {
        // An empty name triggers a reload, so an app with no version name queries the package
        // manager on every call.
        if (TextUtils.isEmpty(versionName)) {
            loadVersionInfo(context);
        }

        return versionName;
    }

    public static void loadVersionInfo(final Context context) {
        String versionName = "";
        // These fallbacks, "" and -1, are what get stored when the lookup fails.
        int versionCode = -1;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            LogUtils.logError("VersionInfo", "Exception:" + e.getMessage());
        }

        ContextUtil.versionName = versionName;
        // versionCode is set only here, so reading it before any load gives 0.
        ContextUtil.versionCode = versionCode;
    }

    public static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();

            // trim removes every char up to U+0020 at both ends, which includes trailing NUL
            // padding from cmdline.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

            return processName;
        } catch (Throwable throwable) {
            LogUtils.logException(throwable);
            // Any failure, such as a pid whose /proc entry does not exist, yields null.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                LogUtils.logException(exception);
            }
        }
    }
}
