package com.talsazo.utility.utils;

import com.talsazo.utility.Api;
import com.talsazo.utility.bean.Device;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class NetworkUtilsNew {
    public static final OkHttpClient client;

    static {
        // Five-second connect, read and write timeouts limit how long each call can block on a
        // device that does not answer.
        client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    public static boolean isReachable(String ip) {
        try {
            String url = "http://" + ip;
            Request request = new Request.Builder().url(url).build();
            // The status code stays readable after close; any 2xx reply means reachable, and any
            // I/O failure or timeout means not.
            Response response = client.newCall(request).execute();
            response.close();
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    public static Device fetchDevice(String ip) {
        try {
            String url = "http://" + ip + "/Iotags";
            LogUtils.i(url);
            // Connection: Close asks the device to drop the connection after replying instead of
            // keeping it pooled.
            Request request = new Request.Builder().url(url).addHeader("Connection", "Close").build();
            Response response = client.newCall(request).execute();
            LogUtils.i(response.toString());
            if (response.isSuccessful() && response.body() != null) {
                // string() reads the whole body and closes the response; a non-2xx reply or an I/O
                // error gives null.
                String content = response.body().string();
                LogUtils.i(content);
                return parseDevice(content);
            }
            response.close();
        } catch (IOException e) {
            LogUtils.exception(e);
        }
        return null;
    }

    public static Device parseDevice(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            // optString returns an empty string for a missing key, so name, id and firmware are
            // never null.
            String name = obj.optString("name");
            String id = obj.optString("clientid");

            String firmware = obj.optString("version");
            // The defaults 1280 by 800 and Api.maxBufferSize stay when a field is missing or not a
            // number; each field is read in its own try, so one bad field does not discard the
            // others.
            int height = 1280;
            int width = 800;
            long storage = Api.maxBufferSize;
            try {
                height = obj.getInt("lcd_screen_height");
            } catch (Exception e) {
            }
            try {
                width = obj.getInt("lcd_screen_width");
            } catch (Exception e) {
            }
            try {
                storage = obj.getLong("storage");
            } catch (Exception e) {
            }

            Device device = new Device();
            device.setBlename(name);
            device.setClientid(id);
            device.setFirmware(firmware);
            device.setHeight(height);
            device.setWidth(width);
            device.setStorage(storage);
            return device;
        } catch (Exception e) {
            return null;
        }
    }
}
