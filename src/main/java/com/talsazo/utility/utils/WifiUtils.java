/*
 * Formats IPv4 addresses and masks as dotted strings. These come either from the Wi-Fi service's
 * connection and DHCP data or from the system's network interfaces. Wi-Fi integers store the first
 * octet in the lowest byte, so they are printed from the low byte up. Where no value is available,
 * most methods return null, while getSubnetMask returns an empty string.
 */
package com.talsazo.utility.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class WifiUtils {
    public static String prefixToNetmask(int prefixLength) {
        int shift = 32 - prefixLength;
        int mask = 0xffffffff << shift;
        int[] bytes = new int[4];
        for (int i = 0; i < 4; i++) {
            bytes[3 - i] = (mask >> (i * 8)) & 0xFF;
        }
        String subnetMask = "" + bytes[0];
        for (int i = 1; i < 4; i++) {
            subnetMask += "." + bytes[i];
        }
        return subnetMask;
    }
    /**
     * Uses the first interface that is up and has an IPv4 address other than 127.0.0.1. It returns
     * an empty string if none is found or if listing the interfaces fails.
     */
    public static String getSubnetMask() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!networkInterface.isUp()) {
                    continue;
                }
                List<InterfaceAddress> addresses = networkInterface.getInterfaceAddresses();
                for (InterfaceAddress address : addresses) {
                    if (address.getAddress() instanceof Inet4Address && !"127.0.0.1".equals(address.getAddress().getHostAddress())) {
                        return prefixToNetmask(address.getNetworkPrefixLength());
                    }

                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIpSegment(Context context) {
        String ip = getIpAddress(context);
        if (TextUtils.isEmpty(ip)) {
            LogUtils.d("扫描失败，请检查wifi网络");
            return null;
        }

        return ip.substring(0, ip.lastIndexOf(".") + 1);
    }


    /**
     * A gateway of 0 means DHCP has supplied none, so null is returned.
     */
    public static String getGatewayAddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ip = dhcpInfo.ipAddress;
        int gateway = dhcpInfo.gateway;
        if (gateway == 0) {
            return null;
        } else {
            return String.format("%d.%d.%d.%d", gateway & 0xff, gateway >> 8 & 0xff, gateway >> 16 & 0xff, gateway >> 24 & 0xff);
        }
    }
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info.getIpAddress();
        if (ip == 0) {
            return null;
        } else {
            return String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
        }
    }
    /**
     * Uses the same byte order as the address methods, and a mask of 0 gives null.
     */
    public static String getNetmaskAddress(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int ip = dhcpInfo.ipAddress;
        int mask = dhcpInfo.netmask;
        if (mask == 0) {
            return null;
        } else {
            return String.format("%d.%d.%d.%d", mask & 0xff, mask >> 8 & 0xff, mask >> 16 & 0xff, mask >> 24 & 0xff);
        }
    }


}
