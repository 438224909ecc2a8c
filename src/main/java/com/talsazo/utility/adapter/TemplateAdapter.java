/*
 * Binds each Template to a row of the list_template layout: name, description, goods count and a
 * thumbnail. It also sets a row click whose effect depends on mode. In mode 1 every row shows an
 * arrow, and a click opens TemplateDetailActivity with the template id. In mode 2 a click stores
 * that id in selectedTemplateId and rebinds all rows, so only the matching row shows the check
 * image. Mode 0 adds no badge and ignores clicks.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsazo.utility.R;
import com.talsazo.utility.TemplateDetailActivity;
import com.talsazo.utility.bean.Template;

import java.util.List;

/**
 * 模板列表适配器
 */
public class TemplateAdapter extends RecyclerAdapter<Template> {

    public int mode = 0;//模板列表展示状态，0默认，1可点击（设计模板2选择模板）
    /**
     * Starts at -2, so in mode 2 no row shows the check before the first click unless a template's
     * id happens to be -2.
     */
    public long selectedTemplateId = -2; //选择的模板

    /**
     * @param mode 模板列表展示状态
     */
    public TemplateAdapter(Context ctx, List<Template> datas, int mode) {
        super(ctx, R.layout.list_template, datas);
        this.mode = mode;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final Template template) {

        //选择模板添加选择按钮
        switch (mode) {
            case 1:
                holder.setImageResource(R.id.iv_template_state, R.drawable.ic_ll_right);
                break;
            case 2:
                // Rows are reused, so both branches set the visibility: a row that showed the
                // check for an earlier template must hide it again here.
                if (selectedTemplateId != template.getId()) {
                    holder.setVisible(R.id.iv_template_state, false);
                } else {
                    holder.setVisible(R.id.iv_template_state, true);
                    //选择模板
                    holder.setImageResource(R.id.iv_template_state, R.drawable.ic_check_yes);
                }
                break;
            default:
                break;
        }
        //模板名称
        holder.setText(R.id.tv_template_name, template.getName());
        //模板描述
        holder.setText(R.id.tv_template_desc, template.getDesc());
        //模板对应商品数量
        holder.setText(R.id.tv_template_goodsnum_value, "" + template.getGoodsnum());
        ImageView iv = holder.getView(R.id.iv_template_view);
        byte[] bytes = template.getThumbnail();
        // Rows without thumbnail bytes go back to the layout's placeholder, so a reused row drops
        // the last template's image.
        if (bytes != null) {
            // The stored bytes are decoded to a Bitmap first and that Bitmap is handed to Glide;
            // thumbnail(0.1f) asks Glide for a tenth-size preview while the full image loads.
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Glide.with(context)
                    .load(bmp)
                    .thumbnail(0.1f)
                    .into(iv);

        } else {
            // Clearing first cancels any Glide load still pending for this reused view, so a late
            // image from an earlier binding cannot replace the placeholder set next.
            Glide.with(context).clear(iv);
            iv.setImageResource(R.drawable.ic_page_template);
        }
        //设置item点击事件,是否需要点击事件
        holder.getItemView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mode is read when the click happens, not when the row was bound, so
                        // assigning the public field changes click behaviour even before the rows
                        // are rebound.
                        switch (mode) {
                            case 1:
                                context.startActivity(new Intent(context, TemplateDetailActivity.class)
                                        .putExtra("templateId", template.getId()));
                                break;
                            case 2:
                                // Only the id is kept. The rebind runs the mode 2 branch above for
                                // every row. Example: select id 7, then id 9; row 7 rebinds with 7
                                // != 9 and hides its check, and row 9 shows it.
                                selectedTemplateId = template.getId();
                                notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

}
