/*
 * Caches the screen width and height in pixels from the system display metrics. Each field is
 * filled when the class loads and refilled lazily whenever it is not positive.
 */
package com.talsazo.utility.utils;

import android.content.res.Resources;

public class DisplayUtil {
    public static int screenHeight;
    public static int screenWidth;


    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }


    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }


    static {
        getScreenWidth();
        getScreenHeight();
    }
}
