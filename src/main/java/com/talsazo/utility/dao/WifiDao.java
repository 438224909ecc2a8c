/*
 * Looks up a saved WifiInfo by SSID, binding it as an argument, and returns the first match or
 * null when none exists.
 */
package com.talsazo.utility.dao;

import com.talsazo.utility.bean.WifiInfo;

import java.util.List;

import org.litepal.LitePal;

public class WifiDao {

    public static WifiInfo findWifiBySsid(String ssid) {
        List<WifiInfo> list = LitePal.where("ssid = ?", ssid).find(WifiInfo.class);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
