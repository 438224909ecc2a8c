/*
 * Runs device discovery through NetworkUtils over and over and stores what devices report. A loop
 * thread started in onCreate runs two scans back to back, waiting for each to finish and
 * broadcasting its start and end, then sleeps 30 s, and repeats while running is true. Each reply
 * reaches scanCallback.onLeScan, which passes it to handler as message 101; handleMessage parses
 * the JSON and updates the matching stored device. The loop thread and the handler share
 * scanIntent, and each sets its extras just before sending.
 */
package com.talsazo.utility.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talsazo.utility.Api;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.NetworkUtils;
import com.talsazo.utility.utils.http.ScanDeviceCallBack;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyService extends Service {

    public boolean running = true;
    public Intent scanIntent;
    /**
     * Shared instance; the loop polls its scanning flag to learn when a scan has ended.
     */
    public NetworkUtils networkUtils = NetworkUtils.getInstance();

    public ScanDeviceCallBack scanCallback = new ScanDeviceCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
            LogUtils.i( "scanCallback -- onStart");
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils.i( "scanCallback -- onStop");
            // Clearing the flag here releases the loop, which polls isScanning every 10 ms.
            networkUtils.setScanning(false);
        }

        @Override
        public void onLeScan(String data) {
            LogUtils.i( "ServiceScan -- onLeScan = "+data);
            // Hands the reply to handler instead of processing it here, so replies are parsed and
            // written one at a time on the handler's looper thread.
            Message m = new Message();
            m.obj = data;
            m.what = 101;
            handler.sendMessage(m);
        }
    };

    // 使用静态内部类并持有对服务的弱引用
    public static class NoLeakHandler extends Handler {
        public WeakReference serviceRef;
        private NoLeakHandler(MyService service) {
            this.serviceRef = new WeakReference(service);
        }

    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the service.
     */
    public Handler handler = new NoLeakHandler(MyService.this){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // Concatenation turns a null payload into the text null, which then fails JSON
                // parsing and lands in the catch below.
                String data = "" + msg.obj;
                scanIntent.putExtra("msg", "Resp="+data);
                sendBroadcast(scanIntent);

                // Defaults for fields the reply leaves out: storage falls back to
                // Api.maxBufferSize and the screen size to 800 by 1280.
                long storage = Api.maxBufferSize;
                String svc_name = "";
                String ip = "";
                String clientid = "";
                String version = "";
                int width = 800, height = 1280;
                try {
                    JSONObject jsonRes = new JSONObject(data);
                    try{ svc_name = jsonRes.getString("name"); }catch(Exception e){}           //服务名用来显示
                    try{ clientid = jsonRes.getString("clientid"); }catch(Exception e){}
                    try{ version = jsonRes.getString("version"); }catch(Exception e){}         //固件版本号
                    try{ ip = jsonRes.getString("ip"); }catch(Exception e){}
                    try{ height = jsonRes.getInt("lcd_screen_height"); }catch(Exception e){}
                    LogUtils.logWithTag("testst","height="+height);
                    try{ width = jsonRes.getInt("lcd_screen_width"); }catch(Exception e){}
                    LogUtils.logWithTag("testst","width="+width);
                    try{ storage = jsonRes.getLong("storage"); }catch(Exception e){}

                    scanIntent.putExtra("msg", "BleName="+svc_name+" IP="+ip);
                    sendBroadcast(scanIntent);

                    ////////////////////////////////////////////////////// check operate database
                    Device dev = DeviceDao.findDeviceByNameOrClientId(svc_name,clientid);
                    if(dev != null){
                        //exists
                        dev.setFirmware(version);
                        dev.setIpaddr(ip);
                        dev.setOnline(1);
                        dev.setStorage(storage);
                        // A reported size of zero or less leaves the stored width or height
                        // unchanged.
                        if(width>0)  dev.setWidth(width);
                        if(height>0)  dev.setHeight(height);
                        dev.setLast_time(System.currentTimeMillis());
                        dev.update(dev.getId());
                        LogUtils.logWithTag("testst","保存到数据库="+ip);
                        scanIntent.putExtra("msg", "device exists ++++++");
                        sendBroadcast(scanIntent);
                    }else{
                        //not exists
                        scanIntent.putExtra("msg", "device not exists ------");
                        sendBroadcast(scanIntent);
                    }
                }catch (Exception e){
                    LogUtils.d( e.getMessage());
                    scanIntent.putExtra("msg", "扫描到设备，处理失败: \r\n Msg:"+data+"\r\nError:"+e.getMessage());
                    sendBroadcast(scanIntent);
                }
            }
        }
    };

    public final void startScanLoop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            // running is read only here, at the start of a round, so after onDestroy the current
            // round, including its 30 s wait, finishes first.
            while (MyService.this.running) {
                scanIntent.setAction("service.scan.end");
                LogUtils.i("ServiceScan scan start ...");
                // No flag is set before this broadcast, so it carries whichever flag the intent
                // last held: 1 from onCreate on the first round, 2 after that.
                scanIntent.putExtra("msg", "====== scan start ======");
                sendBroadcast(scanIntent);
                // Starts a scan only if none is in progress; otherwise the wait below simply waits
                // for the running one.
                if(networkUtils != null && !networkUtils.isScanning()) {            //StartScan
                    networkUtils.startScan(scanCallback);
                }
                // Polls every 10 ms until isScanning turns false, which scanCallback.onStop brings
                // about.
                while (networkUtils.isScanning()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the wait goes on.
                        LogUtils.logException("", "networkScanUtils.getScanning", e);
                    }
                }
                LogUtils.i( "ServiceScan 扫描结束，发送广播");
                SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                String endTime = formatTime.format(new Date());
                scanIntent.putExtra("msg", "====== scan end ======" + "\r\n" + endTime);
                scanIntent.putExtra("flag", 2);
                sendBroadcast(scanIntent);

                // The second scan of the round repeats the first one step for step.
                LogUtils.i("ServiceScan scan start ...");
                scanIntent.putExtra("msg", "====== scan start ======");
                sendBroadcast(scanIntent);
                if(networkUtils != null && !networkUtils.isScanning()) {            //StartScan
                    networkUtils.startScan(scanCallback);
                }
                while (networkUtils.isScanning()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        LogUtils.logException("", "networkScanUtils.getScanning", e);
                    }
                }
                LogUtils.i( "ServiceScan 扫描结束，发送广播");
                formatTime = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                endTime = formatTime.format(new Date());
                scanIntent.putExtra("msg", "====== scan end ======" + "\r\n" + endTime);
                scanIntent.putExtra("flag", 2);
                sendBroadcast(scanIntent);

                LogUtils.i( "ServiceScan 等待30秒...");

                try {
                    // Thirty seconds between rounds, counted from the end of the second scan.
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    LogUtils.logException("", "sleep 30s", e);
                }
            }
            }
        }).start();
    }

    @Override
    public void onCreate() {
        LogUtils.i("MyService.onCreate");

        running = true;

        // The loop and the handler both reuse this one intent, so it must exist before
        // startScanLoop runs.
        scanIntent = new Intent();
        scanIntent.setAction("service.scan.end");
        scanIntent.putExtra("msg", "启动扫描服务");
        scanIntent.putExtra("flag", 1);
        sendBroadcast(scanIntent);

        startScanLoop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("MyService.onDestroy");
        // Lets the loop exit at its next check; nothing interrupts the thread or a scan in
        // progress.
        running = false;
    }

    /**
     * 服务启动
     *
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i( "MyService.onStartCommand");

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and starts a new loop.
        return Service.START_STICKY;
    }

    /**
     * 此方法可以不理会
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service supports starting only, not binding.
        return null;
    }
}
