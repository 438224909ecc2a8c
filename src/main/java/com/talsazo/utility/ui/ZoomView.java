/*
 * RelativeLayout that adds no behaviour of its own; its three constructors let it be built in code
 * or inflated from layout XML, with or without a default style attribute.
 */
package com.talsazo.utility.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of the tag preview. The screen zooms it with setScaleX/setScaleY, about its
 * centre, and the children scale with it.
 */
public class ZoomView extends RelativeLayout {

    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
