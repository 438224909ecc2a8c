/*
 * Binds the twelve child views of the fragment_devices layout, under a RelativeLayout root, to
 * public final fields. inflate creates the layout, adds it to the parent if asked, and passes it
 * to bind. bind looks up each child by id below the root and either builds the binding or throws
 * for the first id it cannot find. Callers then read the views directly from the fields.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talsazo.utility.R;

public final class FragmentDevicesBinding implements ViewBinding {
    /**
     * The view given to bind, cast to RelativeLayout; getRoot returns it.
     */
    public final RelativeLayout rootView;
    public final FloatingActionButton fbScrollTop;
    public final ImageView ivAddDevice;
    public final ImageView ivAddRefresh;
    public final ImageView ivScanIpQrcode;
    public final LinearLayout linearLayoutLog;
    public final LinearLayout llWifiState;
    public final RecyclerView recyclerView;
    public final RelativeLayout rlDeviceTitle;
    public final RelativeLayout rlDevices;
    public final ScrollView scrollViewLog;
    public final SwipeRefreshLayout svDevices;
    public final TextView tvWifiState;

    /**
     * Stores each view exactly as given, without checks; only bind guarantees that none of them is
     * null.
     */
    public FragmentDevicesBinding(RelativeLayout rootView,
            FloatingActionButton fbScrollTop, ImageView ivAddDevice, ImageView ivAddRefresh,
            ImageView ivScanIpQrcode, LinearLayout linearLayoutLog, LinearLayout llWifiState,
            RecyclerView recyclerView, RelativeLayout rlDeviceTitle, RelativeLayout rlDevices,
            ScrollView scrollViewLog, SwipeRefreshLayout svDevices, TextView tvWifiState) {
        this.rootView = rootView;
        this.fbScrollTop = fbScrollTop;
        this.ivAddDevice = ivAddDevice;
        this.ivAddRefresh = ivAddRefresh;
        this.ivScanIpQrcode = ivScanIpQrcode;
        this.linearLayoutLog = linearLayoutLog;
        this.llWifiState = llWifiState;
        this.recyclerView = recyclerView;
        this.rlDeviceTitle = rlDeviceTitle;
        this.rlDevices = rlDevices;
        this.scrollViewLog = scrollViewLog;
        this.svDevices = svDevices;
        this.tvWifiState = tvWifiState;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToParent false returns the inflated root itself, which bind needs, and
     * still lets the parent supply layout params. The addView call then attaches it when
     * requested. A null parent combined with attachToParent true fails at addView.
     */
    public static FragmentDevicesBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is assigned before its lookup. When a lookup returns null and breaks out of the
     * labeled block, id still names that view, and the code after the block reports it.
     * findChildViewById searches the root's children and their descendants but never matches the
     * root itself.
     */
    public static FragmentDevicesBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups run in declaration order, so only the first missing view is reported even
            // when several are absent.
            id = R.id.fb_scroll_top;
            FloatingActionButton fbScrollTop = ViewBindings.findChildViewById(rootView, id);
            if (fbScrollTop == null) {
                break missingId;
            }

            id = R.id.iv_add_device;
            ImageView ivAddDevice = ViewBindings.findChildViewById(rootView, id);
            if (ivAddDevice == null) {
                break missingId;
            }

            id = R.id.iv_add_refresh;
            ImageView ivAddRefresh = ViewBindings.findChildViewById(rootView, id);
            if (ivAddRefresh == null) {
                break missingId;
            }

            id = R.id.iv_scan_ip_qrcode;
            ImageView ivScanIpQrcode = ViewBindings.findChildViewById(rootView, id);
            if (ivScanIpQrcode == null) {
                break missingId;
            }

            id = R.id.linearLayout_log;
            LinearLayout linearLayoutLog = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutLog == null) {
                break missingId;
            }

            id = R.id.ll_wifi_state;
            LinearLayout llWifiState = ViewBindings.findChildViewById(rootView, id);
            if (llWifiState == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rl_device_title;
            RelativeLayout rlDeviceTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlDeviceTitle == null) {
                break missingId;
            }

            id = R.id.rl_devices;
            RelativeLayout rlDevices = ViewBindings.findChildViewById(rootView, id);
            if (rlDevices == null) {
                break missingId;
            }

            id = R.id.scrollView_log;
            ScrollView scrollViewLog = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewLog == null) {
                break missingId;
            }

            id = R.id.sv_devices;
            SwipeRefreshLayout svDevices = ViewBindings.findChildViewById(rootView, id);
            if (svDevices == null) {
                break missingId;
            }

            id = R.id.tv_wifi_state;
            TextView tvWifiState = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiState == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a RelativeLayout throws
            // ClassCastException here, and only after all twelve lookups have succeeded.
            return new FragmentDevicesBinding((RelativeLayout) rootView, fbScrollTop, ivAddDevice,
                    ivAddRefresh, ivScanIpQrcode, linearLayoutLog, llWifiState, recyclerView,
                    rlDeviceTitle, rlDevices, scrollViewLog, svDevices, tvWifiState);
        }
        // Example: if ll_wifi_state is absent, the first five lookups succeed and id is left at
        // R.id.ll_wifi_state. The message then ends with that id's full name in package:type/entry
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
