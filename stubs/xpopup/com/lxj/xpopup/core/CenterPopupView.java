/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup whose content (the
 * subclass's layout) is a card in the middle of a dimmed window, at most 85% of the screen wide
 * and no higher than getMaxHeight().
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class CenterPopupView extends BasePopupView {

    protected FrameLayout centerPopupContainer;

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void createPopupContent() {
        setBackgroundColor(0x7F000000);
        centerPopupContainer = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * .85f);
                int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? maxWidth : Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                int maxHeight = CenterPopupView.this.getMaxHeight();
                if (maxHeight > 0) {
                    int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? maxHeight : Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        centerPopupContainer.setClickable(true);
        centerPopupContainer.setBackground(cardBackground());
        addImplContent(centerPopupContainer);
        addView(centerPopupContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Puts the popup's own content into the card: by default the layout of getImplLayoutId(). */
    protected void addImplContent(FrameLayout container) {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, container, true);
        }
    }
}
