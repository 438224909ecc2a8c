/*
 * Binds the fragment_dialog_brightness layout, a LinearLayout root holding cancel and save
 * buttons, a title, a seek bar and two images, to public final fields. inflate builds the layout
 * and passes it to bind. bind looks up six children by id, reuses the root as contentLayout, and
 * throws naming the first id it cannot find.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

public final class FragmentDialogBrightnessBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button btnDialogSingleCancel;
    public final Button btnDialogSingleSave;
    /**
     * Refers to the same LinearLayout object as rootView.
     */
    public final LinearLayout contentLayout;
    public final ImageView ivBrightnessDown;
    public final ImageView ivBrightnessUp;
    public final SeekBar sbBrightness;
    public final TextView tvDialogSingleTitle;

    /**
     * Stores the views as given, without null checks; bind is what guarantees each one exists.
     */
    public FragmentDialogBrightnessBinding(LinearLayout rootView,
            Button btnDialogSingleCancel, Button btnDialogSingleSave, LinearLayout contentLayout,
            ImageView ivBrightnessDown, ImageView ivBrightnessUp, SeekBar sbBrightness,
            TextView tvDialogSingleTitle) {
        this.rootView = rootView;
        this.btnDialogSingleCancel = btnDialogSingleCancel;
        this.btnDialogSingleSave = btnDialogSingleSave;
        this.contentLayout = contentLayout;
        this.ivBrightnessDown = ivBrightnessDown;
        this.ivBrightnessUp = ivBrightnessUp;
        this.sbBrightness = sbBrightness;
        this.tvDialogSingleTitle = tvDialogSingleTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, so the returned view is the dialog root rather than the parent,
     * then adds it to the parent when asked. A null parent with attachToParent true fails at
     * addView.
     */
    public static FragmentDialogBrightnessBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dialog_brightness, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs the six lookups in order inside the labeled block. A null result breaks out with id
     * still set to that view's id, and the code after the block turns it into an exception.
     */
    public static FragmentDialogBrightnessBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_dialog_single_cancel;
            Button btnDialogSingleCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnDialogSingleCancel == null) {
                break missingId;
            }

            id = R.id.btn_dialog_single_save;
            Button btnDialogSingleSave = ViewBindings.findChildViewById(rootView, id);
            if (btnDialogSingleSave == null) {
                break missingId;
            }

            // Taken by cast because findChildViewById never matches the root view itself. The cast
            // runs after the two button lookups, so a root that is not a LinearLayout throws
            // ClassCastException before the image, seek bar and title lookups are reached.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.iv_brightness_down;
            ImageView ivBrightnessDown = ViewBindings.findChildViewById(rootView, id);
            if (ivBrightnessDown == null) {
                break missingId;
            }

            id = R.id.iv_brightness_up;
            ImageView ivBrightnessUp = ViewBindings.findChildViewById(rootView, id);
            if (ivBrightnessUp == null) {
                break missingId;
            }

            id = R.id.sb_brightness;
            SeekBar sbBrightness = ViewBindings.findChildViewById(rootView, id);
            if (sbBrightness == null) {
                break missingId;
            }

            id = R.id.tv_dialog_single_title;
            TextView tvDialogSingleTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSingleTitle == null) {
                break missingId;
            }

            return new FragmentDialogBrightnessBinding((LinearLayout) rootView,
                    btnDialogSingleCancel, btnDialogSingleSave, contentLayout, ivBrightnessDown,
                    ivBrightnessUp, sbBrightness, tvDialogSingleTitle);
        }
        // Example: with sb_brightness absent, both button lookups and both image lookups succeed,
        // id stays at R.id.sb_brightness, and the NullPointerException message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
