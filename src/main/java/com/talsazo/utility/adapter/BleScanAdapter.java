/*
 * Shows Bluetooth scan results as rows, each with its signal strength in dBm, a five-step signal
 * icon and the device name. Tapping a row stops any scan still running and opens
 * DeviceInfoActivity in add mode with the device's name, Bluetooth address and IP address. The
 * scan screen is then closed through its static instance, so this adapter only works while that
 * activity is alive.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;

import com.talsazo.utility.DeviceInfoActivity;
import com.talsazo.utility.DeviceScanActivity;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.BleRssiDevice;

import java.util.List;

public class BleScanAdapter extends RecyclerAdapter<BleRssiDevice> {

    public BleScanAdapter(Context context, List<BleRssiDevice> dataList) {
        super(context, R.layout.list_ble, dataList);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BleRssiDevice device) {
        TextView tv_rssi = holder.getView(R.id.tv_rssi);
        TextView tv_name = holder.getView(R.id.tv_name);
        ImageView iv_rssi = holder.getView(R.id.iv_rssi);

        int rssi = device.getRssi();
        // The raw RSSI is printed with a unit suffix, so -60 shows as "-60dBm".
        tv_rssi.setText(String.format("%ddBm", rssi));

        // Each bound is inclusive and checked from strongest down. For example, -41 gives s5, -55
        // gives s4, -60 fails -55 but passes -65 and gives s3, and anything below -75 gives s1.
        if (rssi >= -41) {
            iv_rssi.setImageResource(R.drawable.s5);
        } else if (rssi >= -55) {
            iv_rssi.setImageResource(R.drawable.s4);
        } else if (rssi >= -65) {
            iv_rssi.setImageResource(R.drawable.s3);
        } else if (rssi >= -75) {
            iv_rssi.setImageResource(R.drawable.s2);
        } else {
            iv_rssi.setImageResource(R.drawable.s1);
        }
        // TextUtils.isEmpty is true for both null and "", so a device with either one shows as
        // "Unknown".
        if (TextUtils.isEmpty(device.getBleName())) {
            tv_name.setText("Unknown");
        } else {
            tv_name.setText(device.getBleName());
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ble<BleRssiDevice> ble = Ble.getInstance();
                // 停止扫描
                if (ble.isScanning()) {
                    // The scan is stopped before leaving so results stop arriving for a list that
                    // is about to close.
                    ble.stopScan();
                }

                // 启动注册设备信息页面
                Intent intent = new Intent(context, DeviceInfoActivity.class)
                        .putExtra("isAdd", true)
                        .putExtra("bleName", device.getBleName())
                        .putExtra("bleAddress", device.getBleAddress())
                        .putExtra("ipAddress", device.getIp_address());
                // The intent starts from the scan activity's static instance, not from the
                // adapter's context. That activity is then finished, so Back from the info page
                // does not return to the scan list.
                DeviceScanActivity.instance.startActivity(intent);
                DeviceScanActivity.instance.finish();
            }
        });
    }

}
