/*
 * A view binding that wraps its RelativeLayout root; getRoot returns it, and the private
 * constructor keeps creation inside this class.
 */
package com.talsazo.utility.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityMediasBinding implements ViewBinding {
    private final RelativeLayout rootView;

    private ActivityMediasBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
