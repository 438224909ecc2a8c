package com.talsazo.utility.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talsazo.utility.InitApplication;
import com.xuexiang.xutil.data.BaseSPUtil;

/**
 * 配置文件存储
 *
 */
public class SettingSPUtils extends BaseSPUtil {
    public static final String NAME = "settings";
    /** scheme://host[:port] that takes the place of the update URLs' own server; empty keeps them. */
    public static final String KEY_UPDATE_SERVER = "update_server";

    public static String resolveUpdateUrl(String url) {
        String server = InitApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getString(KEY_UPDATE_SERVER, "");
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }
}
