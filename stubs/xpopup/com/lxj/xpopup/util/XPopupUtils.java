/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: XPopupUtils.
 */
package com.lxj.xpopup.util;

import android.content.Context;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    /** The height of the screen (the app window's display) in pixels. */
    public static int getAppHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
