/*
 * Groups small helpers: a check on whether a service class is running, a single reused Toast for
 * short messages, and a reflective lookup of SharedPreferences.Editor.apply. The toast methods use
 * the application context from InitApplication, so they need no caller context.
 */
package com.talsazo.utility.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.talsazo.utility.InitApplication;

import java.lang.reflect.Method;

public class Utils {

    /**
     * Compares the fully qualified class name with each running service's component class name,
     * asking for as many entries as the system will return.
     */
    public static boolean isServiceRunning(Context mContext, Class serviceClass){

        ActivityManager manager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;

    }

    /**
     * A single Toast is reused: a new message replaces the text and duration of the existing one
     * instead of creating another.
     */
    public static Toast toast;

    public static void showToastRes(int resId) {
        if (toast == null) {
            toast = Toast.makeText(InitApplication.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToastText(String txt) {
        if (toast == null) {
            toast = Toast.makeText(InitApplication.getContext(), txt, Toast.LENGTH_SHORT);
        } else {
            toast.setText(txt);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static class SPUtils {

        public static class SharedPreferencesCompat {
            /**
             * Resolved once when the class initializes; it is null if the method cannot be found.
             */
            public static final Method applyMethod = findApplyMethod();

            public static Method findApplyMethod()
            {
                try {
                    Class cls = SharedPreferences.Editor.class;
                    return cls.getMethod("apply", new Class[0]);
                }
                catch (NoSuchMethodException e)
                {
                    e.printStackTrace();
                }

                return null;
            }
        }

    }
}
