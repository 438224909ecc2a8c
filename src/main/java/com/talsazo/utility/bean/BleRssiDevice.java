/*
 * BLE scan result extended with its signal strength and scan record, plus display, network and
 * server settings held as plain fields. sortByRssi orders a scan list with the highest rssi first.
 * getIp_address chooses between the DHCP address and the static address using the dhcp flag. The
 * int overloads of the show_ setters turn 0 into true.
 */
package com.talsazo.utility.bean;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BleRssiDevice extends BleDevice {
    /**
     * The value sortByRssi compares; larger values sort first.
     */
    private int rssi;
    /**
     * Kept in this subclass; getScanRecord and setScanRecord override the BleDevice pair to use
     * this field.
     */
    private ScanRecord scanRecord;
    private int reConnectNum;
    private long rssiUpdateTime;
    private String firmware_version;
    private String wifi_ssid;
    /**
     * The address getIp_address returns while dhcp is true.
     */
    private String ip_address;
    /**
     * Starts true, so getIp_address returns ip_address until setDhcp(false) is called.
     */
    private boolean dhcp=true;
    /**
     * The address getIp_address returns once dhcp is false.
     */
    private String static_ip_address;
    private String netmask;
    private String gateway;
    private int volume;
    private int brightness;
    private boolean show_BottomStatusBar;
    private boolean show_DeviceQR;
    private boolean show_SystemStatusPanel;
    private boolean show_TopMessageBar;
    private String protocol;
    private String report_address;
    private String service_address;
    private String http_address;
    private String mqtt_address;
    private String appid;
    private String appsecret;
    private int query_cycle;

    /**
     * Sorts the given list in place and returns that same list; null or empty input comes back
     * unchanged. Example: rssi -70, -40, -55 becomes -40, -55, -70. Collections.sort is stable, so
     * devices with equal rssi keep their order.
     */
    public static List<BleRssiDevice> sortByRssi(List<BleRssiDevice> data) {
        if (null != data && data.size() > 0) {
            Collections.sort(data, new Comparator<BleRssiDevice>() {
                @Override
                public int compare(BleRssiDevice lhs, BleRssiDevice rhs) {
                    // Returning 1 when lhs is weaker moves it later, which gives descending order.
                    if (lhs.getRssi() < rhs.getRssi()) {
                        return 1;
                    } else if (lhs.getRssi() == rhs.getRssi()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }

        return data;
    }

    /**
     * Only address and name are passed to BleDevice; every setting here starts at its default,
     * except dhcp, which starts true.
     */
    public BleRssiDevice(String address, String name) {
        super(address, name);
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public String getIp_address() {
        // While dhcp is true this returns ip_address even when a static address is stored. Once
        // dhcp is false it returns static_ip_address, which stays null until set.
        if(isDhcp()) return ip_address;
        else return static_ip_address;
    }

    public boolean isDhcp() {
        return dhcp;
    }

    public String getStatic_ip_address() {
        return static_ip_address;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public int getVolume() {
        return volume;
    }

    public int getBrightness() {
        return brightness;
    }

    public boolean isShow_BottomStatusBar() {
        return show_BottomStatusBar;
    }

    public boolean isShow_DeviceQR() {
        return show_DeviceQR;
    }

    public boolean isShow_SystemStatusPanel() {
        return show_SystemStatusPanel;
    }

    public boolean isShow_TopMessageBar() {
        return show_TopMessageBar;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getReport_address() {
        return report_address;
    }

    public String getService_address() {
        return service_address;
    }

    public String getHttp_address() {
        return http_address;
    }

    public String getMqtt_address() {
        return mqtt_address;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public int getQuery_cycle() {
        return query_cycle;
    }

    public int getRssi() {
        return rssi;
    }

    public long getRssiUpdateTime() {
        return rssiUpdateTime;
    }

    @Override
    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getReConnectNum() {
        return reConnectNum;
    }


    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public void setStatic_ip_address(String static_ip_address) {
        this.static_ip_address = static_ip_address;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setShow_BottomStatusBar(boolean show_BottomStatusBar) {
        this.show_BottomStatusBar = show_BottomStatusBar;
    }

    public void setShow_DeviceQR(boolean show_DeviceQR) {
        this.show_DeviceQR = show_DeviceQR;
    }

    public void setShow_SystemStatusPanel(boolean show_SystemStatusPanel) {
        this.show_SystemStatusPanel = show_SystemStatusPanel;
    }

    public void setShow_TopMessageBar(boolean show_TopMessageBar) {
        this.show_TopMessageBar = show_TopMessageBar;
    }

    /**
     * Int form of the flag: 0 maps to true and any other value, such as 1, maps to false.
     */
    public void setShow_BottomStatusBar(int show_BottomStatusBar) {
        if (show_BottomStatusBar == 0)
            this.show_BottomStatusBar = true;
        else
            this.show_BottomStatusBar = false;
    }

    /**
     * Same mapping as the other int overloads: 0 gives true, anything else gives false.
     */
    public void setShow_DeviceQR(int show_DeviceQR) {
        if (show_DeviceQR == 0)
            this.show_DeviceQR = true;
        else
            this.show_DeviceQR = false;

    }

    /**
     * 0 gives true; any other value gives false.
     */
    public void setShow_SystemStatusPanel(int show_SystemStatusPanel) {
        if (show_SystemStatusPanel == 0)
            this.show_SystemStatusPanel = true;
        else
            this.show_SystemStatusPanel = false;

    }

    /**
     * 0 gives true; any other value gives false.
     */
    public void setShow_TopMessageBar(int show_TopMessageBar) {
        if (show_TopMessageBar == 0)
            this.show_TopMessageBar = true;
        else
            this.show_TopMessageBar = false;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setReport_address(String report_address) {
        this.report_address = report_address;
    }

    public void setService_address(String service_address) {
        this.service_address = service_address;
    }

    public void setHttp_address(String http_address) {
        this.http_address = http_address;
    }

    public void setMqtt_address(String mqtt_address) {
        this.mqtt_address = mqtt_address;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public void setQuery_cycle(int query_cycle) {
        this.query_cycle = query_cycle;
    }

    /**
     * Does not touch rssiUpdateTime; callers set that with its own setter.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setRssiUpdateTime(long rssiUpdateTime) {
        this.rssiUpdateTime = rssiUpdateTime;
    }

    @Override
    public void setScanRecord(ScanRecord scanRecord) {
        this.scanRecord = scanRecord;
    }

    public void setReConnectNum(int reConnectNum) {
        this.reConnectNum = reConnectNum;
    }

}
