/*
 * Shows a full-width dialog with a title, a text line and an input field, configured only through
 * public fields because the class declares no constructor. A caller sets title, content,
 * maxLength, inputType, type and listener before showing it. onViewCreated applies them in
 * initViews and then attaches the listener to both buttons. content goes to the text line, and the
 * input field gets no text from this class.
 */
package com.talsazo.utility.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.databinding.FragmentDialogRegisterBinding;

/**
 * 注册提示窗
 */
public class RegisterDialog extends DialogFragment {

    public static Context context;

    public int type;
    public String title;
    public String content;
    /**
     * Feeds an InputFilter.LengthFilter; if left at its default 0, the field accepts no typed
     * characters.
     */
    public int maxLength;
    public int inputType;
    public Button okButton;
    public Button cancelButton;
    public TextView titleView;
    public TextView contentView;
    public EditText inputField;
    public View.OnClickListener listener;
    public FragmentDialogRegisterBinding binding;

    private void bindClickListeners() {
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
    }

    private void initViews() {
        titleView = binding.tvDialogSingleTitle;
        contentView = binding.tvDialogSingleText;
        inputField = binding.edtDialogSingleText;
        cancelButton = binding.btnDialogSingleSave;
        okButton = binding.btnDialogSingleCancel;
        titleView.setText(this.title);
        contentView.setText(this.content);
        setCancelable(true);
        inputField.requestFocus();
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        inputField.setInputType(this.inputType);
        // Only an exact match counts: the five-line height applies when inputType is precisely
        // text plus multi-line, not when other flags are added.
        if (this.inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
            inputField.setLines(5);
        }
        // A decimal number field has all its text selected, so typing replaces it; any other type
        // puts the cursor after the existing text.
        if (this.inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
            inputField.selectAll();
        } else {
            inputField.setSelection(inputField.getText().length());
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = InitApplication.getContext();
        binding = FragmentDialogRegisterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart(), which shows the dialog, so it opens at full screen width.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindClickListeners();
    }
}
