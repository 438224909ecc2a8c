/*
 * Binds the fragment_dialog_edit layout, a LinearLayout root holding cancel and save buttons, a
 * text field and a title, to public final fields. inflate builds the layout and hands it to bind.
 * bind finds four children by id, reuses the root as contentLayout, and throws naming the first id
 * it cannot find.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

public final class FragmentDialogEditBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button btnDialogSingleCancel;
    public final Button btnDialogSingleSave;
    /**
     * Same LinearLayout object as rootView.
     */
    public final LinearLayout contentLayout;
    public final EditText edtDialogSingleText;
    public final TextView tvDialogSingleTitle;

    public FragmentDialogEditBinding(LinearLayout rootView, Button btnDialogSingleCancel,
            Button btnDialogSingleSave, LinearLayout contentLayout, EditText edtDialogSingleText,
            TextView tvDialogSingleTitle) {
        this.rootView = rootView;
        this.btnDialogSingleCancel = btnDialogSingleCancel;
        this.btnDialogSingleSave = btnDialogSingleSave;
        this.contentLayout = contentLayout;
        this.edtDialogSingleText = edtDialogSingleText;
        this.tvDialogSingleTitle = tvDialogSingleTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the dialog root itself comes back for bind, then adds it to
     * the parent when requested; a null parent with attachToParent true fails at addView.
     */
    public static FragmentDialogEditBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dialog_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id always holds the id of the lookup in progress, so a break out of the labeled block leaves
     * the missing view's id ready for the error message.
     */
    public static FragmentDialogEditBinding bind(View rootView) {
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

            // The root doubles as contentLayout and is taken by cast, since findChildViewById does
            // not match the root view. A root that is not a LinearLayout fails here with
            // ClassCastException once both buttons are found.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.edt_dialog_single_text;
            EditText edtDialogSingleText = ViewBindings.findChildViewById(rootView, id);
            if (edtDialogSingleText == null) {
                break missingId;
            }

            id = R.id.tv_dialog_single_title;
            TextView tvDialogSingleTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSingleTitle == null) {
                break missingId;
            }

            return new FragmentDialogEditBinding((LinearLayout) rootView, btnDialogSingleCancel,
                    btnDialogSingleSave, contentLayout, edtDialogSingleText, tvDialogSingleTitle);
        }
        // Example: with edt_dialog_single_text absent, both buttons are found, id stays at
        // R.id.edt_dialog_single_text, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
