// Stand-in for BleLib's Ble (cn.com.heaton.blelibrary.ble.Ble), written from the app's calls and
// done with public android.bluetooth API only: Ble.options()...create(ctx, cb) keeps the options;
// startScan/stopScan run a BluetoothLeScanner scan for the scan period; connect() opens a GATT
// connection (connectGatt over LE) with a timeout, retries on failure and, with auto-connect on and
// the device's auto-connect flag set, reconnects after a lost link; services are discovered once
// connected, then the callback gets onServicesDiscovered + onReady. setMTU asks for an MTU,
// enableNotify turns on notifications of the options' read (notify) characteristic (CCC descriptor
// write), write() writes the options' write characteristic; notifications go to the notify
// callback. Every callback reaches the app on the main thread.
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.BleFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Ble<T extends BleDevice> {
    /** Client Characteristic Configuration descriptor */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Error codes given to onConnectFailed / onScanFailed / InitCallback.failed besides GATT statuses. */
    public static final int ERROR_NOT_INITIALIZED = 2001;
    public static final int ERROR_BLE_NOT_SUPPORTED = 2002;
    public static final int ERROR_BLUETOOTH_OFF = 2003;
    public static final int ERROR_CONNECT_TIMEOUT = 2004;
    public static final int ERROR_CONNECT_EXCEPTION = 2005;
    public static final int ERROR_MAX_CONNECTIONS = 2006;
    public static final int ERROR_SCAN_EXCEPTION = 2007;

    /** delay before a retry or an auto-connect */
    private static final long RECONNECT_DELAY_MS = 1000L;

    private static final Ble<BleDevice> INSTANCE = new Ble<>();

    private final Object locker = new Object();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Options options = new Options();
    private Context context;
    private BluetoothAdapter adapter;
    private BleStatusCallback statusCallback;
    private BroadcastReceiver stateReceiver;

    private volatile boolean scanning;
    private BleScanCallback<T> scanCallback;
    private ScanCallback platformScanCallback;
    private BluetoothLeScanner scanner;
    private final Set<String> scannedAddresses = new HashSet<>();
    private final Runnable scanTimeout = this::stopScan;

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    public static Options options() {
        return new Options();
    }

    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> getInstance() {
        return (Ble<T>) INSTANCE;
    }

    /**
     * Starts afresh with these options: an earlier scan and earlier connections are dropped.
     */
    private void init(Context ctx, Options opts, InitCallback callback) {
        if (scanning) {
            stopScan();
        }
        for (Connection c : connections.values()) {
            c.cancelPending();
            if (c.autoConnect != null) {
                mainHandler.removeCallbacks(c.autoConnect);
            }
            c.closeGatt();
        }
        connections.clear();
        if (stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
            } catch (RuntimeException e) {
                BleLog.w(options.logTAG, "unregisterReceiver: " + e);
            }
            stateReceiver = null;
        }
        this.options = opts;
        BleLog.enabled = opts.logBleEnable;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.adapter = adapterOf(context);
        if (adapter == null) {
            if (callback != null) {
                callback.failed(ERROR_BLE_NOT_SUPPORTED);
            }
            return;
        }
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                BleStatusCallback cb = statusCallback;
                if (cb == null) {
                    return;
                }
                if (state == BluetoothAdapter.STATE_ON) {
                    cb.onBluetoothStatusChanged(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    cb.onBluetoothStatusChanged(false);
                }
            }
        };
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        if (callback != null) {
            callback.success();
        }
    }

    private static BluetoothAdapter adapterOf(Context ctx) {
        BluetoothManager manager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    public Object getLocker() {
        return locker;
    }

    public boolean isSupportBle(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && adapterOf(ctx) != null;
    }

    public boolean isBleEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void setBleStatusCallback(BleStatusCallback callback) {
        this.statusCallback = callback;
    }

    // ---------------------------------------------------------------- scan

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Scans until stopScan() or the options' scan period; results reach onLeScan on the main thread
     * (each address once per scan when ignoreRepeat is set).
     */
    public void startScan(final BleScanCallback<T> callback) {
        if (scanning) {
            stopScan();
        }
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            if (callback != null) {
                callback.onScanFailed(adapter == null ? ERROR_NOT_INITIALIZED : ERROR_BLUETOOTH_OFF);
            }
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        scanCallback = callback;
        scannedAddresses.clear();
        final ScanCallback platformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onResult(this, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onResult(this, result);
                }
            }

            @Override
            public void onScanFailed(final int errorCode) {
                mainHandler.post(() -> {
                    if (platformScanCallback != this) {
                        return;
                    }
                    BleScanCallback<T> cb = scanCallback;
                    scanning = false;
                    mainHandler.removeCallbacks(scanTimeout);
                    if (cb != null) {
                        cb.onScanFailed(errorCode);
                    }
                });
            }
        };
        platformScanCallback = platformCallback;
        scanning = true;
        if (callback != null) {
            callback.onStart();
        }
        try {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(null, settings, platformCallback);
        } catch (RuntimeException e) {
            BleLog.e(options.logTAG, "startScan: " + e);
            scanning = false;
            platformScanCallback = null;
            if (callback != null) {
                callback.onScanFailed(ERROR_SCAN_EXCEPTION);
                callback.onStop();
            }
            return;
        }
        if (options.scanPeriod > 0) {
            mainHandler.postDelayed(scanTimeout, options.scanPeriod);
        }
    }

    private void onResult(final ScanCallback from, ScanResult result) {
        BluetoothDevice remote = result.getDevice();
        final String address = remote.getAddress();
        String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        int type = BluetoothDevice.DEVICE_TYPE_UNKNOWN;
        try {
            if (name == null) {
                name = remote.getName();
            }
            type = remote.getType();
        } catch (SecurityException e) {
            BleLog.w(options.logTAG, "scan result: " + e);
        }
        final String deviceName = name;
        final int deviceType = type;
        final int rssi = result.getRssi();
        final byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        mainHandler.post(() -> {
            BleScanCallback<T> cb = scanCallback;
            if (!scanning || platformScanCallback != from || cb == null) {
                return;
            }
            if (!scannedAddresses.add(address) && options.ignoreRepeat) {
                return;
            }
            T device = newDevice(address, deviceName);
            device.setDeviceType(deviceType);
            cb.onLeScan(device, rssi, record);
        });
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        mainHandler.removeCallbacks(scanTimeout);
        ScanCallback platformCallback = platformScanCallback;
        platformScanCallback = null;
        try {
            if (scanner != null && platformCallback != null) {
                scanner.stopScan(platformCallback);
            }
        } catch (RuntimeException e) {
            BleLog.e(options.logTAG, "stopScan: " + e);
        }
        final BleScanCallback<T> cb = scanCallback;
        if (cb != null) {
            runOnMain(cb::onStop);
        }
    }

    @SuppressWarnings("unchecked")
    private T newDevice(String address, String name) {
        if (options.factory != null) {
            return (T) options.factory.create(address, name);
        }
        return (T) new BleDevice(address, name);
    }

    // ---------------------------------------------------------------- connections

    /**
     * Connects the device; state changes and the outcome reach callback on the main thread.
     */
    public void connect(final T device, final BleConnectCallback<T> callback) {
        runOnMain(() -> {
            Connection connection = connections.get(device.getBleAddress());
            if (connection != null && (device.isConnected() || device.isConnecting())) {
                connection.connectCallback = callback;
                return;
            }
            if (adapter == null) {
                if (callback != null) {
                    callback.onConnectFailed(device, ERROR_NOT_INITIALIZED);
                }
                return;
            }
            int open = 0;
            for (Connection c : connections.values()) {
                if (c.device != device && (c.device.isConnected() || c.device.isConnecting())) {
                    open++;
                }
            }
            if (options.maxConnectNum > 0 && open >= options.maxConnectNum) {
                if (callback != null) {
                    callback.onConnectFailed(device, ERROR_MAX_CONNECTIONS);
                }
                return;
            }
            if (connection != null) {
                connection.closeGatt();
                connection.cancelPending();
            }
            connection = new Connection(device, callback);
            connections.put(device.getBleAddress(), connection);
            connection.open();
        });
    }

    /**
     * Stops a connection attempt of the device (retries and auto-connect included).
     */
    public void cancelConnecting(T device) {
        final Connection c = connections.get(device.getBleAddress());
        if (c == null) {
            return;
        }
        runOnMain(() -> {
            c.userClosed = true;
            c.cancelPending();
            c.closeGatt();
            if (!c.device.isDisconnected()) {
                c.device.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
                BleConnectCallback<T> cb = c.connectCallback;
                if (cb != null) {
                    cb.onConnectCancel(c.device);
                }
            }
        });
    }

    /**
     * Closes the device's connection; no auto-connect follows.
     */
    public void disconnect(T device) {
        final Connection c = connections.get(device.getBleAddress());
        if (c == null) {
            return;
        }
        runOnMain(() -> {
            c.userClosed = true;
            c.cancelPending();
            BluetoothGatt gatt = c.gatt;
            if (gatt != null) {
                try {
                    gatt.disconnect();
                } catch (SecurityException e) {
                    BleLog.w(options.logTAG, "disconnect: " + e);
                }
            }
            c.closeGatt();
            if (!c.device.isDisconnected()) {
                c.changeState(BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    public void disconnectAll() {
        for (Connection c : new ArrayList<>(connections.values())) {
            if (c.device.isConnecting()) {
                cancelConnecting(c.device);
            } else {
                disconnect(c.device);
            }
        }
    }

    /**
     * Ends every pending or future auto-connect (a running connection attempt goes on).
     */
    public void cancelAutoConnects() {
        runOnMain(() -> {
            for (Connection c : connections.values()) {
                c.device.setAutoConnecting(false);
                if (c.autoConnect != null) {
                    mainHandler.removeCallbacks(c.autoConnect);
                    c.autoConnect = null;
                }
            }
        });
    }

    /**
     * Forgets a callback (connect, write, MTU, notify or scan) wherever it is registered.
     */
    public void cancelCallback(Object callback) {
        if (callback == null) {
            return;
        }
        for (Connection c : connections.values()) {
            if (c.connectCallback == callback) {
                c.connectCallback = null;
            }
            if (c.writeCallback == callback) {
                c.writeCallback = null;
            }
            if (c.mtuCallback == callback) {
                c.mtuCallback = null;
            }
            if (c.notifyCallback == callback) {
                c.notifyCallback = null;
            }
        }
        if (scanCallback == callback) {
            scanCallback = null;
        }
    }

    // ---------------------------------------------------------------- GATT operations

    public boolean setMTU(String address, int mtu, BleMtuCallback<T> callback) {
        Connection c = connections.get(address);
        if (c == null || c.gatt == null || !c.device.isConnected()) {
            return false;
        }
        c.mtuCallback = callback;
        try {
            return c.gatt.requestMtu(mtu);
        } catch (SecurityException e) {
            BleLog.w(options.logTAG, "setMTU: " + e);
            return false;
        }
    }

    /**
     * Turns notifications of the options' read (notify) characteristic on or off; with no such
     * characteristic in the service, the service's first notifying one is used.
     */
    public void enableNotify(T device, boolean enable, BleNotifyCallback<T> callback) {
        Connection c = connections.get(device.getBleAddress());
        if (c == null || c.gatt == null || !device.isConnected()) {
            BleLog.w(options.logTAG, "enableNotify: not connected " + device);
            return;
        }
        BluetoothGattCharacteristic characteristic = notifyCharacteristic(c.gatt);
        if (characteristic == null) {
            BleLog.w(options.logTAG, "enableNotify: no notify characteristic in " + options.uuidService);
            return;
        }
        c.notifyCallback = enable ? callback : null;
        try {
            c.gatt.setCharacteristicNotification(characteristic, enable);
            BluetoothGattDescriptor ccc = characteristic.getDescriptor(CCC_DESCRIPTOR);
            if (ccc != null) {
                boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                ccc.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                        : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                c.gatt.writeDescriptor(ccc);
            }
        } catch (SecurityException e) {
            BleLog.w(options.logTAG, "enableNotify: " + e);
        }
    }

    private BluetoothGattCharacteristic notifyCharacteristic(BluetoothGatt gatt) {
        BluetoothGattService service = options.uuidService != null ? gatt.getService(options.uuidService) : null;
        if (service == null) {
            return null;
        }
        int notifying = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        BluetoothGattCharacteristic characteristic =
                options.uuidReadCha != null ? service.getCharacteristic(options.uuidReadCha) : null;
        if (characteristic != null && (characteristic.getProperties() & notifying) != 0) {
            return characteristic;
        }
        for (BluetoothGattCharacteristic each : service.getCharacteristics()) {
            if ((each.getProperties() & notifying) != 0) {
                return each;
            }
        }
        return null;
    }

    /**
     * Writes data to the options' write characteristic; true when the write was started.
     */
    public boolean write(T device, byte[] data, BleWriteCallback<T> callback) {
        Connection c = connections.get(device.getBleAddress());
        if (c == null || c.gatt == null || !device.isConnected() || options.uuidService == null) {
            return false;
        }
        BluetoothGattService service = c.gatt.getService(options.uuidService);
        BluetoothGattCharacteristic characteristic =
                service != null && options.uuidWriteCha != null ? service.getCharacteristic(options.uuidWriteCha) : null;
        if (characteristic == null) {
            BleLog.w(options.logTAG, "write: no characteristic " + options.uuidWriteCha);
            return false;
        }
        synchronized (c) {
            c.writeCallback = callback;
            characteristic.setValue(data);
            try {
                return c.gatt.writeCharacteristic(characteristic);
            } catch (SecurityException e) {
                BleLog.w(options.logTAG, "write: " + e);
                return false;
            }
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * One device's GATT link. Platform callbacks are moved to the main thread, where all of its
     * state changes happen.
     */
    private final class Connection {
        final T device;
        volatile BleConnectCallback<T> connectCallback;
        volatile BleWriteCallback<T> writeCallback;
        volatile BleMtuCallback<T> mtuCallback;
        volatile BleNotifyCallback<T> notifyCallback;
        volatile BluetoothGatt gatt;
        int attempts;
        boolean userClosed;
        Runnable timeout;
        Runnable retry;
        Runnable autoConnect;

        final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                mainHandler.post(() -> onConnectionState(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                mainHandler.post(() -> {
                    if (g != gatt) {
                        return;
                    }
                    BleConnectCallback<T> cb = connectCallback;
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        BleLog.w(options.logTAG, "service discovery failed: " + status);
                        return;
                    }
                    if (cb != null) {
                        cb.onServicesDiscovered(device, g);
                    }
                    cb = connectCallback;
                    if (cb != null) {
                        cb.onReady(device);
                    }
                });
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, final int mtu, final int status) {
                mainHandler.post(() -> {
                    BleMtuCallback<T> cb = mtuCallback;
                    if (cb != null) {
                        cb.onMtuChanged(device, status, mtu);
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, int status) {
                final BleWriteCallback<T> cb = writeCallback;
                if (status != BluetoothGatt.GATT_SUCCESS || cb == null) {
                    return;
                }
                mainHandler.post(() -> cb.onWriteSuccess(device, characteristic));
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
                characteristic.setValue(value);
                onCharacteristicChanged(g, characteristic);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
                byte[] value = characteristic.getValue();
                final byte[] copy = value != null ? value.clone() : new byte[0];
                mainHandler.post(() -> {
                    BleNotifyCallback<T> cb = notifyCallback;
                    if (cb != null) {
                        // the value as notified, even when later notifications are already queued
                        characteristic.setValue(copy);
                        cb.onChanged(device, characteristic);
                    }
                });
            }
        };

        Connection(T device, BleConnectCallback<T> callback) {
            this.device = device;
            this.connectCallback = callback;
        }

        void open() {
            cancelPending();
            if (adapter == null || !adapter.isEnabled()) {
                failed(ERROR_BLUETOOTH_OFF);
                return;
            }
            if (!device.isConnecting()) {
                changeState(BluetoothProfile.STATE_CONNECTING);
            }
            timeout = () -> {
                timeout = null;
                BleLog.w(options.logTAG, "connect timeout " + device);
                closeGatt();
                failed(ERROR_CONNECT_TIMEOUT);
            };
            mainHandler.postDelayed(timeout, options.connectTimeout);
            try {
                BluetoothDevice remote = adapter.getRemoteDevice(device.getBleAddress());
                BluetoothGatt g = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? remote.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                        : remote.connectGatt(context, false, gattCallback);
                if (g == null) {
                    closeGatt();
                    failed(ERROR_CONNECT_EXCEPTION);
                    return;
                }
                gatt = g;
            } catch (RuntimeException e) {
                BleLog.e(options.logTAG, "connect: " + e);
                closeGatt();
                failed(ERROR_CONNECT_EXCEPTION);
            }
        }

        void onConnectionState(BluetoothGatt g, int status, int newState) {
            if (g != gatt || userClosed) {
                // a link this stand-in already closed
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                cancelPending();
                attempts = 0;
                changeState(BluetoothProfile.STATE_CONNECTED);
                try {
                    if (!g.discoverServices()) {
                        BleLog.w(options.logTAG, "discoverServices not started for " + device);
                    }
                } catch (SecurityException e) {
                    BleLog.w(options.logTAG, "discoverServices: " + e);
                }
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            boolean wasConnected = device.isConnected();
            closeGatt();
            if (wasConnected) {
                changeState(BluetoothProfile.STATE_DISCONNECTED);
                scheduleAutoConnect();
            } else {
                failed(status);
            }
        }

        /**
         * A connection attempt failed: retry while the options' retry count allows, then report it.
         */
        void failed(int code) {
            cancelPending();
            if (!userClosed && attempts < options.connectFailedRetryCount) {
                attempts++;
                retry = () -> {
                    retry = null;
                    open();
                };
                mainHandler.postDelayed(retry, RECONNECT_DELAY_MS);
                return;
            }
            attempts = 0;
            BleConnectCallback<T> cb = connectCallback;
            if (cb != null) {
                cb.onConnectFailed(device, code);
            }
            if (!device.isDisconnected()) {
                changeState(BluetoothProfile.STATE_DISCONNECTED);
            }
            scheduleAutoConnect();
        }

        void scheduleAutoConnect() {
            if (userClosed || !options.autoConnect || !device.isAutoConnecting() || autoConnect != null) {
                return;
            }
            autoConnect = () -> {
                autoConnect = null;
                if (!userClosed && device.isAutoConnecting() && device.isDisconnected()) {
                    open();
                }
            };
            mainHandler.postDelayed(autoConnect, RECONNECT_DELAY_MS);
        }

        void changeState(int state) {
            device.setConnectionState(state);
            BleConnectCallback<T> cb = connectCallback;
            if (cb != null) {
                cb.onConnectionChanged(device);
            }
        }

        void cancelPending() {
            if (timeout != null) {
                mainHandler.removeCallbacks(timeout);
                timeout = null;
            }
            if (retry != null) {
                mainHandler.removeCallbacks(retry);
                retry = null;
            }
        }

        void closeGatt() {
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null) {
                try {
                    g.close();
                } catch (SecurityException e) {
                    BleLog.w(options.logTAG, "close: " + e);
                }
            }
        }
    }

    /**
     * The options InitApplication sets; create() makes them the ones in force.
     */
    public static class Options {
        boolean logBleEnable;
        boolean throwBleException;
        String logTAG = "AndroidBLE";
        boolean autoConnect;
        boolean ignoreRepeat;
        int connectFailedRetryCount;
        long connectTimeout = 10000L;
        long scanPeriod = 10000L;
        int maxConnectNum = 7;
        UUID uuidService;
        UUID uuidWriteCha;
        UUID uuidReadCha;
        BleFactory<? extends BleDevice> factory;
        /**
         * Kept but never called in this stub, unlike BleLib, which passes device events such as
         * connection changes and scan results to this callback.
         */
        BleWrapperCallback<? extends BleDevice> bleWrapperCallback;

        public Options setLogBleEnable(boolean logBleEnable) {
            this.logBleEnable = logBleEnable;
            return this;
        }

        public Options setThrowBleException(boolean throwBleException) {
            this.throwBleException = throwBleException;
            return this;
        }

        public Options setLogTAG(String logTAG) {
            this.logTAG = logTAG;
            return this;
        }

        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            this.ignoreRepeat = ignoreRepeat;
            return this;
        }

        public Options setConnectFailedRetryCount(int connectFailedRetryCount) {
            this.connectFailedRetryCount = connectFailedRetryCount;
            return this;
        }

        public Options setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Options setScanPeriod(long scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Options setMaxConnectNum(int maxConnectNum) {
            this.maxConnectNum = maxConnectNum;
            return this;
        }

        public Options setUuidService(UUID uuidService) {
            this.uuidService = uuidService;
            return this;
        }

        public Options setUuidWriteCha(UUID uuidWriteCha) {
            this.uuidWriteCha = uuidWriteCha;
            return this;
        }

        public Options setUuidReadCha(UUID uuidReadCha) {
            this.uuidReadCha = uuidReadCha;
            return this;
        }

        public Options setFactory(BleFactory<? extends BleDevice> factory) {
            this.factory = factory;
            return this;
        }

        public Options setBleWrapperCallback(BleWrapperCallback<? extends BleDevice> bleWrapperCallback) {
            this.bleWrapperCallback = bleWrapperCallback;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            Ble<T> ble = getInstance();
            ble.init(context, this, callback);
            return ble;
        }
    }
}
