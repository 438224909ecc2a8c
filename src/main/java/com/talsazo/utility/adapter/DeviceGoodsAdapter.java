/*
 * Shows the "good" entries of one device inside a DeviceAdapter card. Each row shows the good's
 * name, or "Deleted!!!" when the linked good is gone. The quick-edit button reports the detail and
 * its current position to an OnClickListener, and tapping the name opens GoodDetailActivity with
 * the good's id.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talsazo.utility.GoodDetailActivity;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;

import java.util.List;

public class DeviceGoodsAdapter extends RecyclerAdapter<DeviceDetail> {

    public OnClickListener clickListener;

    public DeviceGoodsAdapter(Context context, List<DeviceDetail> dataList) {
        super(context, R.layout.list_good_device, dataList);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final DeviceDetail detail) {
        Good good = detail.getGood();
        // A null good means the linked good no longer exists, and its row still renders with a
        // placeholder.
        if(good == null) holder.setText(R.id.edt_good_text, "Deleted!!!");
        else holder.setText(R.id.edt_good_text, good.getName());

        holder.getView(R.id.btn_quick_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    // The position is taken at click time, so it stays correct after items above
                    // it move.
                    int position = holder.getAdapterPosition();
                    clickListener.onItemClick(v, detail, position);
                }
            }
        });
        holder.getView(R.id.edt_good_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deleted good has no id to open, so the tap does nothing.
                if(good == null) {
                    return;
                }
                context.startActivity(new Intent(context, GoodDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("goodId", good.getId()));
            }
        });
    }

    /**
     * DeviceAdapter sets one instance of this listener on every nested goods adapter it creates.
     */
    public interface OnClickListener<T> {
        /**
         * 列表点击回调接口
         *
         * @param v        当前点击的view
         * @param position 点击的位置
         * @param t        当前item的数据
         */
        void onItemClick(View v, DeviceDetail t, int position);
    }

}
