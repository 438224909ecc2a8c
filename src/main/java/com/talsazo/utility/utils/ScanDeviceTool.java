/*
 * Combines WifiUtils' address prefix with a pool of one thread per host: each task probes one
 * address and records the outcome in a shared boolean array indexed by host number. The caller
 * reads that array only after the pool has been shut down and awaited. scanIps blocks its caller
 * for the whole sweep.
 */
package com.talsazo.utility.utils;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Finds the hosts of the phone's own Wi-Fi network: the /24 of the phone's Wi-Fi address
 * (x.y.z.1 to x.y.z.254, the phone's own address included), keeping the addresses that answer.
 */
public class ScanDeviceTool {

    public static final int TIMEOUT_MS = 1000;
    public static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public Context context;

    public ScanDeviceTool(Context context) {
        this.context = context;
    }

    /**
     * A dotted IPv4 address such as "192.168.1.20", nothing before or after it.
     */
    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * Asks every address of the /24 at once and waits for all (about a second). Returns the ones
     * that answered, in address order; an empty list without a Wi-Fi address.
     */
    public List<String> scanIps() {
        List<String> found = new ArrayList<>();
        // The prefix ends with the dot, e.g. "192.168.1.", and a host number is appended to it.
        String prefix = WifiUtils.getIpSegment(context.getApplicationContext());
        if (prefix == null) {
            LogUtils.i("scanIps: no Wi-Fi address");
            return found;
        }
        // Index 0 stays unused so answered[host] lines up with the last octet, 1 to 254.
        final boolean[] answered = new boolean[255];
        // One thread per address lets all 254 probes wait out their TIMEOUT_MS at the same time,
        // about 1 s in total instead of up to 254 s one after another.
        ExecutorService pool = Executors.newFixedThreadPool(254);
        for (int i = 1; i <= 254; i++) {
            final int host = i;
            final String ip = prefix + host;
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failed lookup or probe throws into the catch and leaves the entry
                        // false.
                        answered[host] = InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
                    } catch (Exception e) {
                        LogUtils.d("isReachable " + ip + ": " + e.getMessage());
                    }
                }
            });
        }
        pool.shutdown();
        try {
            pool.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // On interrupt the running probes are interrupted and the loop below reads whatever
            // has been recorded so far.
            pool.shutdownNow();
        }
        // the pool's termination makes the tasks' writes visible here
        for (int i = 1; i <= 254; i++) {
            if (answered[i]) {
                found.add(prefix + i);
            }
        }
        LogUtils.i("scanIps " + prefix + "0/24: " + found.size() + " answered");
        return found;
    }
}
