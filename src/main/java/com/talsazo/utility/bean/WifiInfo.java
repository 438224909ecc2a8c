/*
 * LitePal model of a saved Wi-Fi password for an SSID; the SSID can only be set, while the
 * password can be both set and read.
 */
package com.talsazo.utility.bean;

import org.litepal.crud.LitePalSupport;

//保存过的WIFI密码
public class WifiInfo extends LitePalSupport {

    private long id;
    private String ssid;//WIFI名称
    private String password;//WIFI密码

    public WifiInfo() {
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
