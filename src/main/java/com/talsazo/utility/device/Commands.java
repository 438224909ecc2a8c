/*
 * Turns settings into single-line text commands and writes them over BLE to a connected device
 * with Ble.write. Every send method returns false without writing when bleDevice.isConnected() is
 * false. Most then fill a bean from the person package and splice its string form between
 * "+SET-DEVICE:{" and a Token member, ending the line with CR LF. The frame is UTF-8 encoded,
 * logged and written, and the method returns ble.write's result, or false after logging the
 * message if any of that throws. All methods are static and hold no state, so they may be called
 * in any order.
 */
package com.talsazo.utility.device;

import android.text.TextUtils;

import cn.com.heaton.blelibrary.ble.Ble;

import com.talsazo.utility.bean.BleRssiDevice;
import com.talsazo.utility.person.ApplicationPerson;
import com.talsazo.utility.person.HardwarePerson;
import com.talsazo.utility.person.Ipv4Person;
import com.talsazo.utility.person.PanelDisplayPerson;
import com.talsazo.utility.person.ProtocolPerson;
import com.talsazo.utility.person.UpgradePerson;
import com.talsazo.utility.person.WiFiPerson;
import com.talsazo.utility.utils.ByteUtils;
import com.talsazo.utility.utils.LogUtils;

import java.nio.charset.StandardCharsets;

public class Commands {

    // 生成Token，当前返回空字符串
    public static String getToken() {
        return "";
    }

    /**
     * A null or empty protocol is replaced by "HTTP" before the bean is filled, so the bean never
     * receives an empty protocol.
     */
    public static boolean sendProtocol(Ble ble, BleRssiDevice bleDevice, String protocol) {
        if (!bleDevice.isConnected()) {
            return false;
        }
        if (TextUtils.isEmpty(protocol)) {
            protocol = "HTTP";
        }
        ProtocolPerson protocolPerson = new ProtocolPerson();
        protocolPerson.setProtocol(protocol);
        String token = getToken();
        // The bean's toString() is concatenated as is between "{" and the Token member, with no
        // escaping here; with token T the frame ends in ,"Token":"T"} followed by CR LF.
        String jsonStrs = "+SET-DEVICE:{" + protocolPerson +
                ",\"Token\":" + "\"" + token + "\"}\r\n";
        // getBytes with a charset name declares the checked UnsupportedEncodingException, which is
        // why encoding sits inside the try; the same catch turns any exception from logging or
        // from ble.write into a false return.
        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            // The third argument is null, so no callback is supplied by this call; the only
            // success signal here is what ble.write returns.
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    /**
     * Both secretsId and secretsKey must be non-null and non-empty, otherwise false is returned
     * and nothing is written; they become the bean's app id and app secret.
     */
    public static boolean sendApplicationInfo(Ble ble, BleRssiDevice bleDevice, String secretsId, String secretsKey) {
        if (!bleDevice.isConnected()) {
            return false;
        }
        if (TextUtils.isEmpty(secretsId) || TextUtils.isEmpty(secretsKey)) {
            return false;
        }
        ApplicationPerson applicationPerson = new ApplicationPerson();
        applicationPerson.setAppId(secretsId);
        applicationPerson.setAppSecret(secretsKey);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + applicationPerson +
                ",\"Token\":" + "\"" + token + "\"}\r\n";
        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            // The frame carries the app secret, so only the app id is logged.
            LogUtils.i("+SET-DEVICE: Application " + applicationPerson.getAppId());
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    /**
     * lightness is passed to the bean unchecked, and only toBrightnessJson() of the bean is
     * spliced into the frame, not its toString().
     */
    public static boolean sendBrightness(Ble ble, BleRssiDevice bleDevice, int lightness) {
        if (!bleDevice.isConnected()) {
            return false;
        }

        HardwarePerson hardwarePerson = new HardwarePerson();
        hardwarePerson.setBrightness(lightness);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + hardwarePerson.toBrightnessJson() +
                ",\"Token\":" + "\"" + token + "\"}\r\n";

        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendIpv4Config(Ble ble, BleRssiDevice bleDevice, String ipAddr, String netmask, String gateway) {
        if (!bleDevice.isConnected()) {
            return false;
        }
        Ipv4Person ipv4Person = new Ipv4Person();
        // When the device reports DHCP, the three caller values are overwritten with empty strings
        // before they reach the bean; only in the non-DHCP case are they sent as given, without
        // validation.
        if (bleDevice.isDhcp()) {
            ipAddr = "";
            netmask = "";
            gateway = "";
        }
        ipv4Person.setStaticIp(ipAddr);
        ipv4Person.setNetmask(netmask);
        ipv4Person.setGateway(gateway);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + ipv4Person +
                ",\"Token\":" + "\"" + token + "\"}\r\n";
        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendPanelDisplay(Ble ble, BleRssiDevice bleDevice, boolean top_status_bar,
                                           boolean bottom_status_bar, boolean system_status_panel, boolean device_qr) {
        if (!bleDevice.isConnected()) {
            return false;
        }

        PanelDisplayPerson panelDisplayPerson = new PanelDisplayPerson();
        panelDisplayPerson.setBottomStatusBar(bottom_status_bar);
        panelDisplayPerson.setSystemStatusPanel(system_status_panel);
        // top_status_bar is stored through setTopMessageBar, while the other three flags use
        // setters named after their parameters; all four are set before toString() is read, so
        // their order does not matter.
        panelDisplayPerson.setTopMessageBar(top_status_bar);
        panelDisplayPerson.setDeviceQr(device_qr);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + panelDisplayPerson +
                ",\"Token\":" + "\"" + token + "\"}\r\n";

        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendUpgrade(Ble ble, BleRssiDevice bleDevice, String url) {
        if (!bleDevice.isConnected()) {
            return false;
        }

        UpgradePerson upgradePerson = new UpgradePerson();
        // url is stored as given, including null or empty; only the connection is checked before
        // writing.
        upgradePerson.setUpgrade(url);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + upgradePerson +
                ",\"Token\":" + "\"" + token + "\"}\r\n";

        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendVolume(Ble ble, BleRssiDevice bleDevice, int volume) {
        if (!bleDevice.isConnected()) {
            return false;
        }

        HardwarePerson hardwarePerson = new HardwarePerson();
        // Like sendBrightness, the value goes in unchecked and only toVolumeJson() is spliced into
        // the frame.
        hardwarePerson.setVolume(volume);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + hardwarePerson.toVolumeJson() +
                ",\"Token\":" + "\"" + token + "\"}\r\n";

        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendWifiConfig(Ble ble, BleRssiDevice bleDevice, String ssid, String password) {
        if (!bleDevice.isConnected()) {
            return false;
        }
        // A null or empty ssid returns false without writing; password is not checked and may be
        // null or empty.
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        WiFiPerson wiFiPerson = new WiFiPerson();
        wiFiPerson.setSsid(ssid);
        wiFiPerson.setPasswd(password);
        String token = getToken();
        String jsonStrs = "+SET-DEVICE:{" + wiFiPerson +
                ",\"Token\":" + "\"" + token + "\"}\r\n";

        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            // The frame carries the Wi-Fi password, so only the network name is logged.
            LogUtils.i("+SET-DEVICE: WIFI " + wiFiPerson.getSsid());
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendDeleteCommand(Ble ble, BleRssiDevice bleDevice) {
        if (!bleDevice.isConnected()) {
            return false;
        }
        getToken();
        // This frame uses the "+SET-RES:" prefix with an action member set to delete, instead of a
        // +SET-DEVICE frame, and takes no values from the caller.
        String jsonStrs = "+SET-RES:" + "{\"action\":\"delete\",\"Token\":\"" + "1270" + "\"}\r\n";
        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    /**
     * Queries instead of setting: the frame is +GET-DEVICE:{"types":"<type>","Token":"<token>"}
     * plus CR LF, with type inserted raw, so a null type becomes the text null. type is also the
     * tag for both log lines.
     */
    public static boolean sendGetRequest(Ble ble, BleRssiDevice bleDevice, String type) {
        if (!bleDevice.isConnected()) {
            return false;
        }
        String token = getToken();
        String jsonStrs = "+GET-DEVICE:" + "{\"types\":\"" + type + "\",\"Token\":\"" + token + "\"}\r\n";
        try {
            // StandardCharsets.UTF_8 cannot fail to resolve, so here the catch only covers logging
            // and ble.write.
            byte[] data = jsonStrs.getBytes(StandardCharsets.UTF_8);
            LogUtils.logWithTag(type,jsonStrs);
            LogUtils.logWithTag(type,ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }


    public static boolean sendReboot(Ble ble, BleRssiDevice bleDevice) {
        if (!bleDevice.isConnected()) {
            return false;
        }

        String token = getToken();
        // No bean is used; with token T the frame is +SET-DEVICE:{"reboot":1,"Token":"T"} followed
        // by CR LF.
        String jsonStrs = "+SET-DEVICE:" + "{\"reboot\":" + 1 +
                ",\"Token\":" + "\"" + token + "\"}\r\n";
        try {
            byte[] data = jsonStrs.getBytes("utf-8");
            LogUtils.i(jsonStrs);
            LogUtils.i(ByteUtils.bytesToHexString(data));
            return ble.write(bleDevice, data, null);
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
        return false;
    }

}
