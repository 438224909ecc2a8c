/*
 * Runs a sync of devices on one background thread and turns each asynchronous HTTP reply into a
 * numeric step code held in the shared state field. For each request it waits on, the worker sets
 * state to that step's pending code (ending in 01), then sleeps in 10 ms steps until the matching
 * callback writes a success code (ending in 02) or a failure code, and only then picks the next
 * step. The callbacks update state and also pass the same codes, with the reply text or error
 * message, to the optional SyncCallBack listener. Values read from replies, such as the free space
 * and the remote MD5, reach the worker through public fields rather than return values, so each
 * one only means something right after its own request has finished.
 */
package com.talsazo.utility.utils;

import android.text.TextUtils;

import com.talsazo.check.CheckDevice;
import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.jsonperson.UploadPerson;
import com.talsazo.utility.utils.http.BaseCallBack;
import com.talsazo.utility.utils.http.SyncCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台同步流程:
 * 检查WIFI -> 检查设备WIFI和IP地址 -> 生成上传任务 -> 调用Iotags接口对比存储容量
 * -> 容量不足时调用clearspace接口清理 -> 逐个上传文件(未清理时先对比MD5)
 * -> 调用Replay接口配置播放
 * 各接口的状态通过 state 记录, 后台线程轮询等待回调改变状态
 */

public class SyncDeviceUtils {

    /**
     * Optional listener; every notification below is skipped when it is null, so the sync still
     * runs without one.
     */
    public SyncCallBack callBack;
    /**
     * Handles the reply to the Replay request, the last step for a device; the worker does not
     * poll state for it, so its outcome shows mainly in the listener codes 102, 103 and 104.
     */
    public BaseCallBack replayCallBack = new BaseCallBack<String>() {

        @Override
        public void onBeforeRequest(Request request) {
            state = 101;
            if (callBack != null)
                callBack.onStatus(101, null);
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.e("replayCallBack", "replayCallBack onSuccess = " + data);
            // State becomes 102 as soon as any reply arrives, even when the body then reports a
            // failure; only the listener code (102 or 104) tells the two apart.
            state = 102;
            String replay = null;
            // The three lookups run in order STATE, State, state, and each success overwrites
            // replay, so the last key present wins: for {"STATE":"FAILED","state":"SUCCEED"}
            // replay ends as SUCCEED. If no key exists, replay stays null and the failure branch
            // runs.
            try {
                JSONObject obj = new JSONObject(data);
                replay = obj.getString("STATE");
            } catch (JSONException e) {
            }
            try {
                JSONObject obj = new JSONObject(data);
                replay = obj.getString("State");
            } catch (JSONException e) {
            }
            try {
                JSONObject obj = new JSONObject(data);
                replay = obj.getString("state");
            } catch (JSONException e) {
            }
            if ("SUCCEED".equals(replay)) {
                if (callBack != null) {
                    String msg = InitApplication.getInstance().getString(R.string.msg_upload_and_update_complete);
                    callBack.onStatus(102, msg + " [" + currentDeviceName + "]");
                }
            } else {
                if (callBack != null) {
                    String msg = InitApplication.getInstance().getString(R.string.error_update_config);
                    callBack.onDetailedError(104, msg, data + " [" + currentDeviceName + "]");
                }
            }

        }

        @Override
        public void onError(Call call, int errorno, Exception e) {
            // Transport errors leave state as it was and report 103 to the listener only.
            LogUtils.e("replayCallBack", "replayCallBack onEror = " + e);
            if (callBack != null)
                callBack.onError(103, e.getMessage());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (callBack != null)
                callBack.onError(103, null);
        }

        @Override
        public void onResponse(Response response) {
        }
    };

    /**
     * Filled from the Iotags reply; freeSpace feeds the capacity check in syncDevices, and these
     * fields keep the previous device's values until a new reply is parsed.
     */
    public String remoteName = "";
    public String clientId = "";
    public long freeSpace = 0;
    public long storage = 0;
    /**
     * Handles the Iotags query; the worker waits while state is 501 and goes on only when it
     * becomes 502.
     */
    public BaseCallBack iotagsCallBack = new BaseCallBack<String>() {

        @Override
        public void onBeforeRequest(Request request) {
            state = 501;
            if (callBack != null)
                callBack.onStatus(501, null);
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.i("iotagsCallBack onSuccess = " + data);
            try {
                // Appending "" turns a null body into the text "null", which is not a JSON object,
                // so it ends in the catch below as a 503.
                JSONObject obj = new JSONObject(data + "");
                remoteName = obj.getString("name");
                clientId = obj.getString("clientid");
                freeSpace = obj.getLong("free-space");//可用空间
                storage = obj.getLong("storage");//总存储空间
            } catch (Exception e) {
                LogUtils.logException(e);
                // A reply that cannot be read, or lacks a field, fails the step like no reply.
                state = 503;
                if (callBack != null)
                    callBack.onError(503, data);
                return;
            }
            // 502 is set only after all four fields were read, so the worker never sees success
            // with a field missing.
            state = 502;
        }

        @Override
        public void onError(Call call, int errorno, Exception e) {
            LogUtils.e("iotagsCallBack", "iotagsCallBack onEror = " + e);
            state = 503;
            if (callBack != null)
                callBack.onError(503, e.getMessage());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.logException(e);
            state = 503;
            if (callBack != null)
                callBack.onError(503, e.getMessage());
        }

        @Override
        public void onResponse(Response response) {
        }
    };


    /**
     * Clearspace接口的回调
     */
    public BaseCallBack clearSpaceCallBack = new BaseCallBack<String>() {

        @Override
        public void onBeforeRequest(Request request) {
            state = 601;
            if (callBack != null)
                callBack.onStatus(601, null);
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.e("clearSpaceCallBack", "clearSpaceCallBack onSuccess = " + data);
            // result starts empty rather than null so the equals check below cannot throw when
            // STATE is absent or the body is not JSON; both cases end as 603.
            String result = "";
            try {
                JSONObject obj = new JSONObject(data + "");
                result = obj.getString("STATE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result.equals("SUCCEED")) {
                //清理成功
                state = 602;
                if (callBack != null)
                    callBack.onStatus(602, data);
            } else {
                //清理失败
                state = 603;
                if (callBack != null)
                    callBack.onError(603, data);
            }
        }

        @Override
        public void onError(Call call, int errorno, Exception e) {
            LogUtils.e("clearSpaceCallBack", "clearSpaceCallBack onEror = " + e.getMessage());
            state = 603;
            if (callBack != null)
                callBack.onError(603, e.getMessage());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtils.e("clearSpaceCallBack", "clearSpaceCallBack onFailure = " + e.getMessage());
            state = 603;
            if (callBack != null)
                callBack.onError(603, e.getMessage());
        }

        @Override
        public void onResponse(Response response) {
        }
    };

    /**
     * Checks a device identity reply: the reply field goes to checkDevice.verifyEncryptData, 202
     * means it verified, and 203 covers an empty reply, a failed check or a transport error.
     */
    public BaseCallBack identifyCallBack = new BaseCallBack<String>() {

        @Override
        public void onBeforeRequest(Request request) {
            state = 201;
            if (callBack != null)
                callBack.onStatus(201, null);
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.e("identifyCallBack", "identifyCallBack onSuccess = " + data);
            String r = null;
            try {
                JSONObject obj = new JSONObject(data + "");
                r = obj.getString("reply");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(r)) {
                boolean v = checkDevice.verifyEncryptData(r);
                if (v) state = 202;
                else state = 203;
            } else state = 203;
            // Both outcomes go to onStatus rather than onError, so the listener must read the code
            // to tell 202 from 203.
            if (callBack != null)
                callBack.onStatus(state, data);
        }

        @Override
        public void onError(Call call, int errorno, Exception e) {
            LogUtils.e("identifyCallBack", "identifyCallBack onEror = " + e);
            state = 203;
            if (callBack != null)
                callBack.onError(203, e.getMessage());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            state = 203;
            if (callBack != null)
                callBack.onError(203, e.getMessage());
        }

        @Override
        public void onResponse(okhttp3.Response response) {
        }
    };

    /**
     * Created in the constructor and used by identifyCallBack to verify replies.
     */
    public CheckDevice checkDevice;
    /**
     * Step code shared by the worker thread and the callbacks: the hundreds digit picks the
     * request (1 Replay, 2 identify, 3 upload, 5 Iotags, 6 clearspace, 7 file check), 01 means
     * pending, 02 success, and 03 or higher a failure.
     */
    public int state;
    /**
     * Set at the start of each device pass and appended to the Replay and missing IP messages.
     */
    public String currentDeviceName;

    /**
     * The listener may be null; checkDevice is created here, before any request is made.
     */
    public SyncDeviceUtils(SyncCallBack callBack) {
        this.callBack = callBack;
        checkDevice = new CheckDevice();
    }

    /**
     * Handles the file check done before an upload; besides STATE it stores the device's MD5 of
     * the file in remoteMd5 for the comparison in syncDevices.
     */
    public BaseCallBack checkFileCallBack = new BaseCallBack<String>() {

        @Override
        public void onBeforeRequest(Request request) {
            state = 701;
            if (callBack != null)
                callBack.onStatus(state, null);
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.e("checkFileCallBack", "checkFileCallBack onSuccess = " + data);
            String result = "";
            try {
                JSONObject obj = new JSONObject(data + "");
                result = obj.getString("STATE");
            } catch (JSONException e) {
            }
            // MD5 is read in its own try so it is taken even when STATE is missing or not SUCCEED;
            // the worker compares it only after 702.
            try {
                JSONObject obj = new JSONObject(data + "");
                remoteMd5 = obj.getString("MD5");
            } catch (JSONException e) {
            }

            if (result.equals("SUCCEED")) {
                state = 702;
                if (callBack != null)
                    callBack.onStatus(state, data);
            } else {
                state = 703;
                if (callBack != null)
                    callBack.onError(state, data);
            }
        }

        @Override
        public void onError(Call call, int errorno, Exception e) {
            LogUtils.e("checkFileCallBack", "checkFileCallBack onEror = " + e);
            state = 703;
            if (callBack != null)
                callBack.onError(state, e.getMessage());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            state = 703;
            if (callBack != null)
                callBack.onError(state, e.getMessage());
        }

        @Override
        public void onResponse(okhttp3.Response response) {
        }
    };
    /**
     * Written by checkFileCallBack and read by the worker right after the check completes.
     */
    public String remoteMd5;

    /**
     * Blocks the calling thread; an interrupt is printed and swallowed, so the polling loops just
     * go on to their next pass.
     */
    public final void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a file upload; the result is taken from the message text, not from a status field.
     */
    public BaseCallBack uploadCallBack = new BaseCallBack<String>() {

        @Override
        public void onBeforeRequest(Request request) {
            state = 301;
            if (callBack != null)
                callBack.onStatus(301, null);
        }

        @Override
        public void onSuccess(Call call, Response response, String data) {
            LogUtils.e("uploadCallBack", "uploadCallBack onSuccess = " + data);
            String message = null;
            try {
                JSONObject obj = new JSONObject(data + "");
                obj.getString("state");
            } catch (JSONException e) {
            }
            try {
                JSONObject obj = new JSONObject(data + "");
                obj.getString("STATE");
            } catch (JSONException e) {
            }
            // The message lookups run in order message, Message, MESSAGE, and the last key found
            // wins.
            try {
                JSONObject obj = new JSONObject(data + "");
                message = obj.getString("message");
            } catch (JSONException e) {
            }
            try {
                JSONObject obj = new JSONObject(data + "");
                message = obj.getString("Message");
            } catch (JSONException e) {
            }
            try {
                JSONObject obj = new JSONObject(data + "");
                message = obj.getString("MESSAGE");
            } catch (JSONException e) {
            }

            // Exact, case-sensitive texts decide the code: "File received" gives 302, "Not enough
            // space" gives 304, and any other text or a missing message gives 305.
            if (!TextUtils.isEmpty(message)) {
                if (message.equals("File received")) {
                    state = 302; //上传文件成功
                    if (callBack != null)
                        callBack.onStatus(302, data);
                } else if (message.equals("Not enough space")) {
                    //空间不够
                    state = 304;
                    if (callBack != null) callBack.onError(304, data);
                } else {
                    state = 305; //其它错误
                    if (callBack != null)
                        callBack.onError(305, data);
                }
            } else {
                state = 305; //其它错误
                if (callBack != null)
                    callBack.onError(305, data);
            }
        }

        @Override
        public void onError(Call call, int errorno, Exception e) {
            LogUtils.e("uploadCallBack", "uploadCallBack onEror = " + e);
            // A transport failure is 303, which the worker treats like 304 and 305 and stops.
            state = 303;
            if (callBack != null)
                callBack.onError(state, e.getMessage());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            state = 303;
            if (callBack != null)
                callBack.onError(303, e.getMessage());
        }

        @Override
        public void onResponse(Response response) {
        }
    };

    /**
     * 检查当前是否接入WIFI, 以及当前连接的WIFI名称和设备配置的WIFI名称是否一致
     * 检查设备的IP地址是否存在
     * 空间不足时调用clearSpace清理, 然后上传
     */
    public void syncDevices(final List devices, final boolean clearSpace) {
        // Every network step blocks while it waits, so the whole sync, with the devices handled in
        // list order, runs on a new thread; syncDevices returns at once and results arrive only
        // through the listener.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                LogUtils.i("检查是否接入WIFI...");
                // WiFi is checked once for the whole list; without it nothing is sent and 403 is
                // reported.
                boolean wifiConnected = NetworkUtils.getInstance().isWifiConnected();
                if (!wifiConnected) {
                    if (callBack != null)
                        callBack.onError(403, "");
                    LogUtils.i("未接入WIFI, 退出同步任务, 发错误回调给主线程");
                    return;
                }
                LogUtils.i("WIFI连接正确");
                // Each return in this loop ends the sync for all remaining devices, not only the
                // current one.
                for (int i = 0; i < devices.size(); i++) {
                    Device device = (Device) devices.get(i);
                    currentDeviceName = device.getName();
                    LogUtils.i("检查WIFI是否一致...");
                    // A device with no configured SSID skips the network name check and goes
                    // straight to the IP check.
                    if (!TextUtils.isEmpty(device.getWifissid())) {
                        if (!NetworkUtils.getInstance().isCurrentSsid(device.getWifissid())) {
                            if (callBack != null)
                                callBack.onError(404, String.format("Mobile WIFI: [%s] , Device WIFI: [%s]", NetworkUtils.getInstance().getCurrentSsid(), device.getWifissid()));
                            LogUtils.i("WIFI不一致, 退出同步任务, 发错误回调给主线程");
                            return;
                        }
                    }
                    LogUtils.i("检查是否有IP地址...");
                    if (TextUtils.isEmpty(device.getIpaddr())) {
                        if (callBack != null) callBack.onError(402, String.format("No ip address [%s]", currentDeviceName));
                        LogUtils.i("没有IP地址, 退出同步任务, 发错误回调给主线程");
                        return;
                    }
                    LogUtils.i("IP地址正确:" + device.getIpaddr());

                    //根据DeviceID 生成上传任务列表
                    LogUtils.i("生成上传任务列表...");
                    // A null list means the task could not be built; TaskFileUtils.lastError goes
                    // to the listener as 401.
                    List uploads = TaskFileUtils.buildTaskUploads(device.getId(), clearSpace);
                    if (uploads == null) {
                        if (callBack != null) callBack.onError(401, TaskFileUtils.lastError);
                        LogUtils.i("未生成上传任务列表, 退出同步任务, 发错误回调给主线程");
                        return;
                    }
                    LogUtils.i("上传任务列表正确");

                    LogUtils.i("调用Iotags接口,对比设备信息和存储容量...");
                    // state is set before the request so the wait loop cannot see a leftover code
                    // from the previous step before onBeforeRequest has run.
                    state = 501;
                    NetworkUtils.getInstance().queryIotags(device.getIpaddr(), "test", iotagsCallBack);
                    // The loop has no time limit of its own and ends only when an Iotags callback
                    // moves state off 501.
                    while (state == 501) {
                        delay(10);
                    }
                    // break leaves the device loop, so an Iotags failure also stops the remaining
                    // devices, as the returns above do.
                    if (state != 502) {
                        LogUtils.i("调用Iotags接口出错, 退出同步任务");
                        break;
                    }

                    //检查剩余空间是否够用
                    if (state == 502) {
                        LogUtils.i("调用Iotags接口成功, 对比存储容量");
                        // Summed as long, so a large list cannot overflow before the comparison
                        // with freeSpace.
                        long needSpace = 0;
                        for (int m = 0; m < uploads.size(); m++) {
                            needSpace += ((UploadPerson) uploads.get(m)).getSize();
                        }
                        // Keeps a margin of 1024 below the reported free space. With freeSpace
                        // 5000 the limit is 3976, so 4000 triggers clearing and 3900 does not.
                        if (needSpace > (freeSpace - (1024))) {
                            LogUtils.i(String.format("容量不足, 剩余空间: %d 本次上传: %d", freeSpace, needSpace));
                            // Reuses 304, the upload code for a no-space reply, as the local
                            // signal that leads into the clearing step.
                            state = 304;
                        }
                    }

                    // After a successful clear, every file goes straight to upload without the MD5
                    // check.
                    boolean hasClear = false; //是否执行过清理操作
                    if (state == 304) {
                        LogUtils.i("容量不足, 调用clearspace接口清理...");
                        state = 601;
                        NetworkUtils.getInstance().controlDevice(device.getIpaddr(), "clearspace", clearSpaceCallBack);
                        while (state == 601) {
                            delay(10);
                        }
                        // Any result other than 602 ends the sync for all devices before anything
                        // is uploaded.
                        if (state != 602) {
                            LogUtils.i("空间不足, 但清理失败, 可能固件版本不支持清理功能, 退出同步任务");
                            break;
                        } else {
                            LogUtils.i("清理成功");
                            hasClear = true;
                        }
                    }

                    //上传文件
                    for (int j = 0; j < uploads.size(); j++) {
                        // UploadPerson fields carry sync data here: token holds the path on the
                        // device, remark the local file path, and url (read below) the local MD5.
                        String targetPath = ((UploadPerson) uploads.get(j)).getToken();
                        String localPath= ((UploadPerson) uploads.get(j)).getRemark();

                        LogUtils.i(String.format("***上传文件开始: 目标路径: %s 本地路径: %s ...", targetPath, localPath));

                        //上传文件之前检测文件是否存在,获取文件的MD5值
                        if (!hasClear) {
                            LogUtils.i("没有执行清理操作, 检查文件在价签中是否存在, MD5是否一致");
                            // A failed check (703) does not stop the sync: the code falls through
                            // to the upload, the same as an MD5 mismatch.
                            state = 701;
                            NetworkUtils.getInstance().checkFile(device.getIpaddr(), targetPath, checkFileCallBack);
                            while (state == 701) {
                                delay(10);
                            }

                            if (state == 702) {
                                String localMD5src = ((UploadPerson) uploads.get(j)).getUrl();
                                LogUtils.i(String.format("对比MD5: 目标MD5: %s 本地MD5: %s ", remoteMd5, localMD5src));
                                // Skipping sets state to 302 so that, when this is the last file,
                                // Replay still runs; if every file's remote and local MD5 match,
                                // nothing is uploaded, state ends at 302 and Replay is sent.
                                if (remoteMd5 != null && remoteMd5.equals(localMD5src)) {
                                    LogUtils.i("文件一致, 不上传");
                                    state = 302;
                                    continue;
                                }
                            }
                            LogUtils.i("固件版本低 或文件不存在 或文件不一致, 继续上传");
                        } else {
                            LogUtils.i("执行过清理操作, 不检查文件在价签中是否存在, MD5是否一致, 继续上传");
                        }

                        state = 301;
                        NetworkUtils.getInstance().uploadFile(device.getIpaddr(), targetPath, new File(localPath), uploadCallBack);
                        // Waits until uploadCallBack moves state off 301.
                        while (state == 301) {
                            delay(10);
                        }
                        // Any upload failure (303, 304 or 305) returns, ending the sync for this
                        // and all later devices without sending Replay.
                        if (state != 302) {
                            LogUtils.i("上传时返回空间的错误, 退出同步任务");
                            return;
                        } else {
                            LogUtils.i(String.format("***上传文件完成: 目标路径: %s 本地路径: %s ", targetPath, localPath));
                        }
                    }
                    LogUtils.i("***全部文件上传完成");

                    //调用Replay,配置播放任务列表
                    if (state == 302) {
                        // Reached only when state is 302 after the loop, so the last file was
                        // uploaded or matched; with an empty upload list the loop does not run,
                        // state stays 502 (or 602 after clearing) and no Replay is sent.
                        LogUtils.i("调用Replay接口配置播放任务...");
                        // The worker does not wait here and goes on to the next device at once,
                        // while replayCallBack handles the reply.
                        NetworkUtils.getInstance().replayTask(device.getIpaddr(), TaskFileUtils.getCurrentTaskPath(), replayCallBack);
                    }
                }
            }
        };
        new Thread(runnable).start();
    }
}
