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
 * Goods list with the same two modes as the font list. Mode 1 opens the good's detail page, and
 * mode 2 makes a single selection.
 */
public class GoodAdapter extends RecyclerAdapter<Good> {

    public int mode; // 1- simple only display name, 2: with state
    /**
     * Starting at -2 leaves nothing ticked unless some good has id -2.
     */
    public long selectedId = -2l;

    public GoodAdapter(Context context, List<Good> dataList, int mode) {
        super(context, R.layout.list_good, dataList);
        this.mode = mode;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final Good good) {

        switch (mode) {
            case 1:
                holder.setImageResource(R.id.iv_good_state, R.drawable.ic_ll_right);
                break;
            case 2:
                if (selectedId != good.getId()) {
                    holder.setVisible(R.id.iv_good_state, false);
                } else {
                    holder.setVisible(R.id.iv_good_state, true);
                    holder.setImageResource(R.id.iv_good_state, R.drawable.ic_check_yes);
                }
                break;
        }

        ImageView iv_good_image = holder.getView(R.id.iv_good_image);
        byte[] imageData = good.getThumbnail();
        // The stored bytes are decoded to a Bitmap before going to Glide. With null bytes, the
        // view goes back to the layout's placeholder, so a reused row drops the last good's image.
        if (imageData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            Glide.with(context).load(bitmap).thumbnail(0.1f).into(iv_good_image);
        } else {
            Glide.with(context).clear(iv_good_image);
            iv_good_image.setImageResource(R.drawable.picture);
        }
        holder.setText(R.id.tv_goods_name, good.getName());
        Template template = good.getTemplateByUuid();
        // With no template found, the template text is cleared, so a reused row drops the last one.
        holder.setText(R.id.tv_goods_template, template != null ? template.getName() : "");

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 1: // 编辑明细页面
                        context.startActivity(new Intent(context, GoodDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("goodId", good.getId()));
                        break;
                    case 2: // 请选择
                        // All rows are redrawn, so only the newly selected good keeps the tick.
                        selectedId = good.getId();
                        notifyDataSetChanged();
                        break;
                }
            }
        });

    }

}
