/*
 * Lists fonts in one of two modes. In mode 1 each row shows an arrow, and a tap opens
 * StyleDetailActivity with the font's id as "styleId". In mode 2 a check mark marks the row whose
 * id equals selectedId, and a tap moves the selection there and rebinds every row.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talsazo.utility.R;
import com.talsazo.utility.StyleDetailActivity;
import com.talsazo.utility.bean.Font;

import java.util.List;

public class FontAdapter extends RecyclerAdapter<Font> {

    public int mode; // 1- simple only display name, 2: with state
    /**
     * The starting value -2 matches no font unless a font's id is -2, so nothing is checked at
     * first.
     */
    public long selectedId = -2l;

    public FontAdapter(Context context, List<Font> dataList, int mode) {
        super(context, R.layout.list_font, dataList);
        this.mode = mode;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final Font font) {

        // A mode other than 1 or 2 leaves the state icon as the layout or the recycled row had it.
        switch (mode) {
            case 1:
                holder.setImageResource(R.id.iv_font_state, R.drawable.ic_ll_right);
                break;
            case 2:
                // Mode 2 sets visibility in both branches, so a recycled row never keeps an old
                // check mark.
                if (selectedId != font.getId()) {
                    holder.setVisible(R.id.iv_font_state, false);
                } else {
                    holder.setVisible(R.id.iv_font_state, true);
                    holder.setImageResource(R.id.iv_font_state, R.drawable.ic_check_yes);
                }
                break;
        }
        
        holder.setText(R.id.tv_font_name, font.getName());
        holder.setText(R.id.tv_font_desc, font.getDesc());

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 1:
                        context.startActivity(new Intent(context, StyleDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("styleId", font.getId()));
                        break;
                    case 2:
                        selectedId = font.getId();
                        // A full refresh is needed because the row that was checked before must
                        // also rebind to hide its mark.
                        notifyDataSetChanged();
                        break;
                }
            }
        });

    }

}
