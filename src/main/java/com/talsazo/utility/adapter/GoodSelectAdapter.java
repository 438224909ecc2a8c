/*
 * Lists Good items with a decoded thumbnail, a name and a template name, in one of two modes. In
 * mode 1, tapping a row opens GoodDetailActivity for that good's id. In mode 2, tapping stores the
 * good's id in selectedId and redraws every row, so only the row whose id matches shows the check
 * icon.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsazo.utility.GoodDetailActivity;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.Template;

import java.util.List;

/**
 * 商品列表
 * 用于商品选择
 */
public class GoodSelectAdapter extends RecyclerAdapter<Good> {

    /**
     * Any other value leaves the state icon as it is and makes taps do nothing.
     */
    public int mode;   //模式：1:默认，2:选择
    /**
     * Compared with each good's id on bind; -2 checks no row until a caller presets an id or a row
     * is tapped.
     */
    public long selectedId = -2;//记录当前选择的id

    public GoodSelectAdapter(Context context, List<Good> list, int mode) {
        super(context, R.layout.list_good, list);
        this.mode = mode;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final Good good) {
        switch (mode) {
            case 1://默认
                holder.setImageResource(R.id.iv_good_state, R.drawable.ic_ll_right);
                break;
            case 2: //选择
                if (selectedId != good.getId()) {
                    holder.setVisible(R.id.iv_good_state, false);
                } else {
                    holder.setVisible(R.id.iv_good_state, true);
                    holder.setImageResource(R.id.iv_good_state, R.drawable.ic_check_yes);
                }
                break;
        }
        ImageView imageView = holder.getView(R.id.iv_good_image);
        byte[] tempImage = good.getThumbnail();
        if (tempImage != null) {
            // The thumbnail bytes are decoded into a Bitmap on every bind, and then the bitmap is
            // handed to Glide.
            Bitmap bitmap = BitmapFactory.decodeByteArray(tempImage, 0, tempImage.length);
            Glide.with(context).load(bitmap).thumbnail(0.1f).into(imageView);
        } else {
            // Clearing cancels any Glide load still pending for this reused view, so it cannot
            // replace the placeholder.
            Glide.with(context).clear(imageView);
            imageView.setImageResource(R.drawable.picture);
        }
        holder.setText(R.id.tv_goods_name, good.getName());
        Template template = good.getTemplateByUuid();
        holder.setText(R.id.tv_goods_template, template != null ? template.getName() : "");
        // Set on every bind, replacing the click listener RecyclerAdapter attached when the holder
        // was created. An OnItemClickListener set on this adapter therefore never runs.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 1://默认
                        // FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the activity
                        // even when it is not an Activity.
                        context.startActivity(new Intent(context, GoodDetailActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("goodId", good.getId()));
                        break;
                    case 2: //选择
                        selectedId = good.getId();
                        // A full refresh redraws every row, so the previously checked row loses
                        // its icon.
                        GoodSelectAdapter.this.notifyDataSetChanged();
                        break;
                }
            }
        });
    }
}
