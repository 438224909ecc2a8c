package com.talsazo.utility.person;

public class WiFiPerson {


    public String ssid;
    public String passwd;


    public String getPasswd() {

        return passwd.replace("\r", "").replace("\n", "").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public String getSsid() {
        return ssid.replace("\r", "").replace("\n", "").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // Both ssid and passwd must be set before calling. Both lose any CR and LF, and have
        // backslashes and quotes escaped for JSON.
        return "\"WIFI\":" + "{\"ssid\":\"" + getSsid() + "\"," + "\"passwd\":\"" + getPasswd() + "\"}";
    }
}
