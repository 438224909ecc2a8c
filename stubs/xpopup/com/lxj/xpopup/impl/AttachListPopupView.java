/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a list of items with icons shown
 * as a card at a view (below it, or above when there is no room; right-aligned to it when the view
 * is in the right half of the window). Picking an item tells the listener and closes the popup.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * With no anchor view, this stub leaves the list at the window's top-left corner. XPopup's attach
 * popups can instead be placed at a touch point, which this stub's PopupInfo does not carry.
 */
public class AttachListPopupView extends BasePopupView {

    protected String[] data;
    protected int[] iconIds;
    protected OnSelectListener selectListener;
    protected int contentGravity = Gravity.CENTER;
    protected LinearLayout attachList;

    public AttachListPopupView(@NonNull Context context) {
        super(context);
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /** Horizontal gravity of the items' icon and text (e.g. Gravity.LEFT, 3). */
    public AttachListPopupView setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    @Override
    protected void createPopupContent() {
        attachList = new LinearLayout(getContext());
        attachList.setOrientation(LinearLayout.VERTICAL);
        attachList.setClickable(true);
        attachList.setBackground(cardBackground());
        attachList.setElevation(dp(4));
        attachList.setPadding(0, dp(4), 0, dp(4));
        for (int i = 0; data != null && i < data.length; i++) {
            attachList.addView(itemView(i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(attachList, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    private View itemView(final int position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(contentGravity | Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), dp(10), dp(20), dp(10));
        row.setMinimumWidth(dp(120));
        if (iconIds != null && position < iconIds.length && iconIds[position] != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconIds[position]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(20), dp(20));
            lp.setMarginEnd(dp(12));
            row.addView(icon, lp);
        }
        TextView text = new TextView(getContext());
        text.setText(data[position]);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(0xFF333333);
        row.addView(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                dismiss();
            }
        });
        return row;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View atView = popupInfo.atView;
        if (attachList == null) {
            return;
        }
        int[] self = new int[2];
        getLocationOnScreen(self);
        int x = 0;
        int y = 0;
        if (atView != null) {
            int[] at = new int[2];
            atView.getLocationOnScreen(at);
            int atLeft = at[0] - self[0];
            int atTop = at[1] - self[1];
            boolean rightHalf = atLeft + atView.getWidth() / 2 > getWidth() / 2;
            x = rightHalf ? atLeft + atView.getWidth() - attachList.getWidth() : atLeft;
            y = atTop + atView.getHeight();
            if (y + attachList.getHeight() > getHeight()) {
                y = atTop - attachList.getHeight();
            }
        }
        attachList.setTranslationX(Math.max(0, Math.min(x, getWidth() - attachList.getWidth())));
        attachList.setTranslationY(Math.max(0, y));
    }
}
