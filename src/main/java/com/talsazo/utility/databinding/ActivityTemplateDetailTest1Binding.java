/*
 * Wraps a RelativeLayout root for view binding, returned unchanged by getRoot; the constructor is
 * private, so creation stays inside this class.
 */
package com.talsazo.utility.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityTemplateDetailTest1Binding implements ViewBinding {
    private final RelativeLayout rootView;

    private ActivityTemplateDetailTest1Binding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
