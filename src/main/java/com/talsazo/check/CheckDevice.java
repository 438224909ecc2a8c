/*
 * Checks a device reply and derives a device number. Loading the class loads a native library.
 * Each instance keeps a random 16-character string. verifyEncryptData hex-decodes the reply, runs
 * it through the native Decrypt with mode 2, and accepts it only when the decrypted text equals
 * that string. getDeviceNo builds an uppercase id from the Android ID.
 */
package com.talsazo.check;

import com.talsazo.utility.utils.ByteUtils;
import com.talsazo.utility.utils.DeviceUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.SignUtils;

public class CheckDevice {
    static {
        System.loadLibrary("CheckDevicePavo");
    }

    public static String tag = "CheckDevice";
    /**
     * Generated once per instance, so a reply can only verify against the same CheckDevice object.
     */
    public String randomStr = SignUtils.randomString(16);

    public CheckDevice() {
    }

    public boolean verifyEncryptData(String decryptHexStr) {
        LogUtils.debug(tag, "getEncryptData decryptHexStr: " + decryptHexStr);

        byte[] decrtypBytes = Decrypt(2, ByteUtils.hexStringToBytes(decryptHexStr));
        // Latin-1 maps each byte to exactly one char, so the equals check below compares the
        // decrypted bytes one for one with randomStr, case-sensitively.
        String randomStr_new = ByteUtils.bytesToLatin1(decrtypBytes);
        LogUtils.debug(tag, "checkDevice randomStr_new: " + randomStr_new + " , " + ByteUtils.bytesToHexString(decrtypBytes));
        if (randomStr_new.equals(randomStr)) {
            return true;
        }
        return false;
    }

    public String getDeviceNo() {
        String android_id = DeviceUtils.getAndroidId();
        LogUtils.debug(tag, "Android_Id :" + android_id);
        String device_no = "";
        // keep only the characters at odd positions
        for (int i = 0; i < android_id.length(); i++) {
            if (i > 0 && i % 2 != 0) {
                device_no = device_no + android_id.charAt(i);
            }
        }
        LogUtils.debug(tag, "Device_No :" + device_no);

        // Example: Android ID "ab12cd" keeps indices 1, 3 and 5, giving "b2d", which is returned
        // as "B2D".
        return device_no.toUpperCase();
    }

    /**
     * Implemented natively; verifyEncryptData always passes 2 as num.
     */
    public static native byte[] Decrypt(int num, byte[] encryptedData);
}
