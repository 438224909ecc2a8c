// Stand-in for XUpdate's UpdateUtils (com.xuexiang.xupdate.utils): the app's own version code.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class UpdateUtils {
    private UpdateUtils() {
    }

    /**
     * The installed version code, or -1 when the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
