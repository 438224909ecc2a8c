/*
 * Binds device cards the same way DeviceAdapter does, with a nested list of "good" details, text
 * fields with "unknown" fallbacks, and a tap that opens DeviceDetailActivity. It differs in two
 * places. The status is only on or off, and the thumbnail is loaded only when bytes are present.
 * Its only constructor passes no context, layout or data to the base adapter.
 */
package com.talsazo.utility.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talsazo.utility.DeviceDetailActivity;
import com.talsazo.utility.InitApplication;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter_bak extends RecyclerAdapter<Device> {

    /**
     * Like DeviceAdapter, these fields are overwritten on each bind and point at the last card
     * bound.
     */
    public RecyclerView goodListView;
    public DeviceGoodsAdapter.OnClickListener clickListener;
    public List<DeviceDetail> goods;
    public DeviceGoodsAdapter goodsAdapter;

    /**
     * The constructor is protected, so only subclasses and classes in this package can create the
     * adapter.
     */
    protected DeviceAdapter_bak() {
        super(null, 0, null);
    }

    /**
     * The listener is handed to each nested goods adapter at bind time, so it has to be set before
     * cards bind.
     */
    public void setClickListener(DeviceGoodsAdapter.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final Device device) {
        goodListView = holder.getView(R.id.rv_good_list);

        goods = new ArrayList<>();

        // A fresh goods list and adapter are made for each card, so a recycled card does not show
        // the goods of the previous device.
        goodsAdapter = new DeviceGoodsAdapter(context, goods);
        goodsAdapter.setClickListener(clickListener);
        goodListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The check keeps a single divider on a recycled nested list instead of adding one per
        // bind.
        if (goodListView.getItemDecorationCount() == 0) {
            goodListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        goodListView.getItemAnimator().setAddDuration(300);
        goodListView.getItemAnimator().setRemoveDuration(300);
        // 设置适配器
        goodListView.setAdapter(goodsAdapter);
        goods.clear();
        // Only details of type "good" go into the nested list.
        List<DeviceDetail> details = device.getDeviceDetails("good");
        for (int i = 0; i < details.size(); i++) {
            goods.add(details.get(i));
        }
        goodsAdapter.notifyDataSetChanged();



        holder.setText(R.id.tv_device_name, device.getName());
        holder.setText(R.id.tv_device_desc, device.getDesc());

        // TextUtils.isEmpty treats null and "" alike, and both fall back to the localized
        // "unknown" text.
        if (TextUtils.isEmpty(device.getIpaddr())) {
            holder.setText(R.id.tv_ipaddr, InitApplication.getInstance().getString(R.string.status_unknown));
        } else {
            holder.setText(R.id.tv_ipaddr, device.getIpaddr());
        }
        if (TextUtils.isEmpty(device.getBlename())) {
            holder.setText(R.id.tv_blename, InitApplication.getInstance().getString(R.string.status_unknown));
        } else {
            holder.setText(R.id.tv_blename, device.getBlename());
        }
        if (TextUtils.isEmpty(device.getClientid())) {
            holder.setText(R.id.tv_clientid, InitApplication.getInstance().getString(R.string.status_unknown));
        } else {
            holder.setText(R.id.tv_clientid, device.getClientid());
        }
        int onlineFlag;
        // Only 1 counts as online. Every other value, including 0, goes to the offline branch, so
        // the "query" label is never shown here.
        if (device.getOnline() == 1) {
            onlineFlag = 1;
        } else {
            onlineFlag = 2;
        }
        // Both cases set all three labels, so a recycled card loses its previous status.
        switch (onlineFlag) {
            case 1:
                holder.setVisible(R.id.tv_device_status_query, false);
                holder.setVisible(R.id.tv_device_status_on, true);
                holder.setVisible(R.id.tv_device_status_off, false);
                break;
            case 2:
                holder.setVisible(R.id.tv_device_status_query, false);
                holder.setVisible(R.id.tv_device_status_on, false);
                holder.setVisible(R.id.tv_device_status_off, true);
                break;
        }


        ImageView iv_device_view = holder.getView(R.id.iv_device_view);
        byte[] imageData = device.getThumbnail();
        // An image is loaded only when thumbnail bytes exist, and Glide loads a 10% preview first.
        if (imageData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            Glide.with(context).load(bitmap).thumbnail(0.1f).into(iv_device_view);
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeviceDetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("deviceId", device.getId());
                context.startActivity(intent);
            }
        });

    }

}
