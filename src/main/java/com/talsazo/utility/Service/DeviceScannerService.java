/*
 * Watches the stored devices and the local Wi‑Fi subnet, and reports each finding by broadcast.
 * onCreate takes a partial wake lock, sends a start broadcast and calls startScanning.
 * startScanning runs one InitialScanTask pass over the stored devices, then schedules two
 * repeating passes: checkBoundDevices probes each stored device at its saved address, and
 * scanLocalNetwork probes every host address of the current subnet. Each probe runs on a thread of
 * its own, writes results through DeviceDao and broadcasts a copy of scanIntent, so scanIntent
 * must be built before any pass starts. onDestroy stops the schedule and releases the wake lock.
 */
package com.talsazo.utility.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.talsazo.utility.bean.Device;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.NetworkUtilsNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceScannerService extends Service {

    /**
     * Holds the two repeating passes. Shutting it down in onDestroy stops new passes, but probe
     * threads that are already running carry on.
     */
    public ScheduledExecutorService executor;
    /**
     * Template for every status broadcast, built in onCreate; onCreate sends it directly for the
     * start message, and the probe methods send copies.
     */
    public Intent scanIntent;

    /**
     * Taken in onCreate with no timeout, so the CPU stays awake until onDestroy releases it.
     */
    public PowerManager.WakeLock wakeLock;

    public SimpleDateFormat dateFormat;
    public String timestamp;

    /**
     * Maps a client ID to 2 once that device has missed both attempts, and the entry is removed as
     * soon as it answers again; the map is synchronized because many probe threads write it at the
     * same time.
     */
    public Map deviceStatus = Collections.synchronizedMap(new HashMap());

    public boolean running = true;

    /**
     * Returns at once, so callers can start checks for many devices without waiting on each
     * network round trip.
     */
    public final void checkDeviceInThread(final String clientid,final String ipaddr) {
        new Thread(() -> checkBoundDeviceStatus(clientid,ipaddr)).start();
    }

    /*
     * 构建本机所在网段的全部IP列表
     */
    public final List buildLanIpList() {
        String curIP = getLocalIpAddress();
        if(TextUtils.isEmpty(curIP)){
            LogUtils.log("获取本机IP失败，请检查wifi网络");
            // Null means Wi‑Fi has no address, and scanLocalNetwork then skips this pass.
            return null;
        }
        LogUtils.log("本机Ip为：" + curIP);
        String prefix = getSubnetPrefix(curIP);
        List ips = new ArrayList();
        for (int x = 1; x <= 255; x++) {
            ips.add(prefix + x);
        }
        return ips;
    }

    public String getSubnetPrefix(String ip) {
        String prefix = null;
        // Keeps everything up to and including the last dot; an empty string gives null, and a
        // string with no dot gives an empty prefix, because lastIndexOf returns -1.
        if( !ip.equals("") ) {
            int pos = ip.lastIndexOf(".");
            prefix = ip.substring(0, pos + 1);
        }
        return prefix;
    }

    /**
     * 获取本机Ip地址
     */
    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // Zero means no address is assigned, for example while Wi‑Fi is disconnected.
        if (ipAddress == 0) return null;
        // WifiInfo packs the first octet into the low byte, so the shifts read upward from there:
        // low bytes 0xC0, 0xA8, 0x01, 0x17 give 192.168.1.23.
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    public final void checkBoundDeviceStatus(String clientid,String ipaddr) {
        // Checks and probes run on threads of their own, so each keeps its own intent, format and
        // time rather than the shared fields.
        Intent scanIntent = new Intent(this.scanIntent);
        SimpleDateFormat dateFormat;
        String timestamp;
        // At most two attempts; the first attempt that finds the device online ends the method, so
        // the offline marking below runs only after both attempts miss.
        for (int i = 0; i < 2; i++) {
            LogUtils.i("查询已绑定设备状态：第 " + (i + 1) + "次， ClientID:" + clientid + " IP:" + ipaddr);

            dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
            timestamp = dateFormat.format(new Date());
            scanIntent.putExtra("msg", timestamp + "\t\t查询设备状态：第 " + (i + 1) + "次， ClientID:" + clientid + " IP:" + ipaddr);
            scanIntent.putExtra("flag", 2);
            sendBroadcast(scanIntent);

            if (NetworkUtilsNew.isReachable(ipaddr)) {
                Device dev = NetworkUtilsNew.fetchDevice(ipaddr);
                if (dev != null) {
                    // A host answering at the saved address counts as this device only if it
                    // reports the same client ID; a different device now holding that IP counts as
                    // a miss.
                    if(clientid.equals(dev.getClientid())){
                        LogUtils.i("在线 ClientID:" + clientid + " IP:" + ipaddr);
                        dev.setIpaddr(ipaddr);
                        dev.setLast_time(System.currentTimeMillis());
                        dev.setOnline(1);
                        DeviceDao.updateDevice(clientid, dev);

                        deviceStatus.remove(clientid);  //移除标记

                        dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                        timestamp = dateFormat.format(new Date());
                        scanIntent.putExtra("msg", timestamp + "\t\t在线 ClientID:" + clientid + " IP:" + ipaddr);
                        scanIntent.putExtra("flag", 2);
                        sendBroadcast(scanIntent);
                        return;
                    }
                }
            }

            // Sleeps only between the two attempts; an interrupt ends the check without marking
            // the device offline.
            if( i < 1 ) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        LogUtils.i("2次仍离线  ClientID:" + clientid + " IP:" + ipaddr);
        // Online state 2 is stored together with the address and time of the failed check.
        DeviceDao.updateDeviceOnline(clientid, ipaddr, System.currentTimeMillis(), 2);
        deviceStatus.put(clientid, 2); //标记离线

        dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
        timestamp = dateFormat.format(new Date());
        scanIntent.putExtra("msg", timestamp + "\t\t2次仍离线  ClientID:" + clientid + " IP:" + ipaddr);
        scanIntent.putExtra("flag", 2);
        sendBroadcast(scanIntent);
    }

    /**
     * Probes one subnet address: a reachable host whose reply has a non-empty client ID goes to
     * DeviceDao.updateDevice as online, and anything else is dropped with no broadcast.
     */
    public final void probeLanDevice(String ipaddr){
        Intent scanIntent = new Intent(this.scanIntent);
        SimpleDateFormat dateFormat;
        String timestamp;
        if(NetworkUtilsNew.isReachable(ipaddr)) {

            Device dev = NetworkUtilsNew.fetchDevice(ipaddr);
            if(dev != null && !TextUtils.isEmpty(dev.getClientid())) {
                LogUtils.i("找到价签设备  ClientID:" + dev.getClientid() + " IP:" + ipaddr);
                //扫描到新设备
                dev.setIpaddr(ipaddr);
                dev.setOnline(1);
                DeviceDao.updateDevice(dev.getClientid(), dev);

                dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                timestamp = dateFormat.format(new Date());
                scanIntent.putExtra("msg", timestamp + "\t\t局域网内找到价签设备  ClientID:" + dev.getClientid() + " IP:" + ipaddr);
                scanIntent.putExtra("flag", 2);
                sendBroadcast(scanIntent);
            }

        }

    }

    public final void checkBoundDevices() {
        List<Device> clients = DeviceDao.listDevices();
        LogUtils.i("检查已绑定设备 : " + clients.size());
        Intent scanIntent = new Intent(this.scanIntent);
        SimpleDateFormat dateFormat;
        String timestamp;

        dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
        timestamp = dateFormat.format(new Date());
        scanIntent.putExtra("msg", timestamp + "\t\t检查已绑定设备 : " + clients.size());
        scanIntent.putExtra("flag", 2);
        sendBroadcast(scanIntent);

        // Starts one check thread per stored device, 10 ms apart, and does not wait for them, so
        // the fixed 30 s delay before the next pass counts from the last thread start, not from
        // the end of the checks.
        for (int j = 0; j < clients.size(); j++) {
            checkDeviceInThread(clients.get(j).getClientid(),clients.get(j).getIpaddr());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Setting the interrupt flag again makes every later sleep throw at once, so after
                // an interrupt the remaining threads start with no gap.
                Thread.currentThread().interrupt();
            }
        }
    }

    public class ScanDeviceTask implements Runnable {
        /**
         * Private constructor: only this service creates the scheduled tasks.
         */
        private ScanDeviceTask() {}

        @Override
        public void run() {
            checkBoundDevices();
        }
    }

    public void scanLocalNetwork() {
        LogUtils.i("扫描本地网络段");
        List hosts = buildLanIpList();
        if (hosts == null) {
            return;
        }
        // One probe thread per address, 100 ms apart: 255 addresses take about 25.5 s to launch,
        // and with the 30 s fixed delay a new sweep begins roughly every 55 s.
        for (int j = 0; j < hosts.size(); j++) {
            String ipaddr = hosts.get(j).toString();
            new Thread(() -> probeLanDevice(ipaddr)).start();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public class ScanNetworkTask implements Runnable {
        private ScanNetworkTask() {}

        @Override
        public void run() {
            scanLocalNetwork();
        }
    }

    /**
     * Runs once at startup, alongside the first scheduled checkBoundDevices pass, which also
     * starts at delay zero, so each stored device is checked twice right after the service starts.
     */
    public class InitialScanTask extends AsyncTask<Void, Void, Void> {
        private InitialScanTask() {}

        @Override
        public Void doInBackground(Void... params) {
            // 在后台执行设备扫描的逻辑
            // 此方法中不能进行UI操作
            List<Device> clients = DeviceDao.listDevices();
            for (int j = 0; j < clients.size(); j++) {
                final String clientid = clients.get(j).getClientid();  // 提取外部变量
                final String ipaddr = clients.get(j).getIpaddr();      // 提取外部变量
                // The thread started here calls checkDeviceInThread, which starts another thread
                // that does the actual check.
                new Thread(() -> checkDeviceStatus(clientid, ipaddr)).start();
            }
            return null;
        }

        public final void checkDeviceStatus(String clientid, String ipaddr) {
            DeviceScannerService.this.checkDeviceInThread(clientid, ipaddr);
        }
    }

    public final void startScanning() {
        // 在这里使用 AsyncTask 执行第一遍扫描
        InitialScanTask initialScanTask = new InitialScanTask();
        // execute returns at once, and the scheduled passes below do not wait for this task.
        initialScanTask.execute();

        executor = Executors.newScheduledThreadPool(2);
        // Fixed delay: each pass starts 30 s after the previous one returns, and the first starts
        // at once. The executor has a thread for each task, so the bound-device check and the
        // subnet sweep run side by side, and onDestroy's shutdown stops both.
        executor.scheduleWithFixedDelay(new ScanDeviceTask(), 0, 30000, TimeUnit.MILLISECONDS);   //每隔30秒扫描子网内已保存过的设备

        executor.scheduleWithFixedDelay(new ScanNetworkTask(), 0, 30000, TimeUnit.MILLISECONDS);   //每隔30秒扫描子网内的设备
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("服务创建");

        running = true;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DeviceScannerService:WakeLock");
        wakeLock.acquire();   // 获取WakeLock，保持设备唤醒状态

        // Each check broadcasts a copy of this intent with its own "msg" and "flag". Flag 1 marks
        // service start and 2 marks a status line.
        scanIntent = new Intent();
        scanIntent.setAction("service.scan.end");

        dateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
        timestamp = dateFormat.format(new Date());
        scanIntent.putExtra("msg", "====== 启动扫描服务 ======" + "\r\n" + timestamp);
        scanIntent.putExtra("flag", 1);
        sendBroadcast(scanIntent);

        // Must come after scanIntent is built, since every pass copies it.
        startScanning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) {
            // A pass that is already running finishes, but no further passes are scheduled.
            executor.shutdown();
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();  // 释放WakeLock
        }

        running = false;
    }

    /**
     * 服务启动
     *
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("服务启动 id = " + startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and starts the scans again.
        return Service.START_STICKY;
    }

    /**
     * 此方法可以不理会
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }
}
