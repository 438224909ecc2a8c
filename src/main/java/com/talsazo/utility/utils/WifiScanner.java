/*
 * Reads information about the Wi-Fi access point the device is currently connected to.
 * findConnectedWifi matches the connected SSID against the latest scan results, and startWifiScan
 * asks the system to refresh them. A match is returned as a WifiInfo holding BSSID, signal level,
 * frequency, derived channel and a security class parsed from the capability string.
 */
package com.talsazo.utility.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {
    public WifiManager wifiManager;
    public Context appContext;

    public WifiScanner(Context context) {
        // The scanner keeps only the application context and the Wi-Fi service obtained from it.
        this.appContext = context.getApplicationContext();
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Always returns a list, which is empty when the service is missing, no SSID is connected,
     * there are no scan results or nothing matches, and otherwise contains exactly one entry.
     */
    public List findConnectedWifi() {
        if (wifiManager == null) {
            return new ArrayList<>();
        }
        String connectSSID = wifiManager.getConnectionInfo().getSSID();
        if(TextUtils.isEmpty(connectSSID)) {
            return new ArrayList<>();
        }

        // The connection SSID is reported wrapped in double quotes, while scan results are not, so
        // the quotes are stripped before comparing.
        connectSSID = connectSSID.replace("\"","");


        List<WifiInfo> wifiScanRes = new ArrayList<>();
        List<ScanResult> wifiList = wifiManager.getScanResults();
        if (wifiList != null && wifiList.size() > 0) {
            for (int i = 0; i < wifiList.size(); i++) {
                ScanResult scanResult = wifiList.get(i);
                LogUtils.d("搜索的wifi-ssid:"+scanResult.SSID);
                // The loop stops at the first scan entry with the connected SSID, so when several
                // access points share the name only the first one listed is reported.
                if (!scanResult.SSID.isEmpty() && scanResult.SSID.equals(connectSSID)) {
                    WifiInfo wifiInfo = new WifiInfo();
                    wifiInfo.setSsid(scanResult.SSID);
                    wifiInfo.setBssid(scanResult.BSSID);
                    wifiInfo.setSignalStrength(scanResult.level);
                    wifiInfo.setFrequency(scanResult.frequency);
                    wifiInfo.setChannel(channelFromFrequency(scanResult.frequency));

                    // Enterprise (EAP key management, e.g. [WPA2-EAP-CCMP]) is checked first because
                    // those capability strings also contain "WPA" and would otherwise be classed as
                    // password protected.
                    if (scanResult.capabilities.contains("WPA2-ENTERPRISE") || scanResult.capabilities.contains("WPA3-ENTERPRISE") || scanResult.capabilities.contains("EAP")) {
                        wifiInfo.setWifiType(WifiType.ENTERPRISE);
                    } else if (scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("WPA2") || scanResult.capabilities.contains("WPA3")) {
                        wifiInfo.setWifiType(WifiType.PASSWORD_PROTECTED);
                    } else if (scanResult.capabilities.contains("WEP")) {
                        wifiInfo.setWifiType(WifiType.WEP_PROTECTED);
                    } else {
                        wifiInfo.setWifiType(WifiType.OPEN);
                    }

                    wifiScanRes.add(wifiInfo);
                    return wifiScanRes;
                }
            }
        } else {
            LogUtils.d("没有搜索到wifi");
            return wifiScanRes;
        }
        return wifiScanRes;
    }

    /**
     * Maps a frequency in MHz to a channel number. For example, 2437 gives (2437-2412)/5+1 = 6,
     * and 5180 gives (5180-5170)/5+34 = 36. Frequencies outside both ranges give -1.
     */
    public final int channelFromFrequency(int frequency) {
        if (frequency >= 2412 && frequency <= 2484) {
            return (frequency - 2412) / 5 + 1;
        } else if (frequency >= 5170 && frequency <= 5825) {
            return (frequency - 5170) / 5 + 34;
        } else {
            return -1; // Unknown frequency
        }
    }

    /**
     * Returns only whether the scan request was accepted; findConnectedWifi reads results later
     * from getScanResults.
     */
    public boolean startWifiScan() {
        if (wifiManager == null) {
            LogUtils.i("wifiManager == null");
            return false;
        }else{
            LogUtils.i("wifiManager not null") ;
        }
        return wifiManager.startScan();
    }


    /**
     * Plain holder filled by findConnectedWifi.
     */
    public static class WifiInfo {
        public String ssid;
        public String bssid;
        public int signalStrength;
        public int frequency;
        public int channel;
        public WifiType wifiType;
        public boolean isDuplicate;

        public String getBssid() {
            return bssid;
        }

        public int getChannel() {
            return channel;
        }

        public int getSignalStrength() {
            return signalStrength;
        }

        public String getSsid() {
            return ssid;
        }

        public WifiType getWifiType() {
            return wifiType;
        }

        public boolean isDuplicate() {
            return isDuplicate;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public void setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setWifiType(WifiType wifiType) {
            this.wifiType = wifiType;
        }

        @Override
        public String toString() {
            return "WifiInfo{" +
                    "ssid='" + ssid + '\'' +
                    ", bssid='" + bssid + '\'' +
                    ", signalStrength=" + signalStrength +
                    ", frequency=" + frequency +
                    ", channel=" + channel +
                    ", wifiType=" + wifiType +
                    ", isDuplicate=" + isDuplicate +
                    '}';
        }
    }

    public enum WifiType {
        OPEN, // 开放wifi
        WEP_PROTECTED, // WEP wifi
        PASSWORD_PROTECTED, // 密码wifi
        ENTERPRISE; // 企业wifi

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static WifiType[] all() {
            return new WifiType[] {
                    OPEN,
                    WEP_PROTECTED,
                    PASSWORD_PROTECTED,
                    ENTERPRISE
            };
        }
    }
}
