/*
 * Shows a full-width dialog with three IPEditTextView fields for address, netmask and gateway,
 * prefilled from the constructor, plus OK and cancel buttons sharing one listener. onCreateView
 * inflates the binding, and onViewCreated runs initViews, which fills the fields, focuses the
 * address field and asks for the soft keyboard, then attaches the listener. The entered values are
 * not read back here; the views are public fields for the listener to read.
 */
package com.talsazo.utility.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.databinding.FragmentDialogIpv4Binding;
import com.talsazo.utility.ui.IPEditTextView;

/**
 * IPv4 设置对话框
 */
public class Ipv4Dialog extends DialogFragment {

    public static Context context;

    public int type;
    public String ip;
    public String mask;
    public String gateway;
    public IPEditTextView ipView;
    public IPEditTextView maskView;
    public IPEditTextView gatewayView;
    public Button okButton;
    public Button cancelButton;
    public View.OnClickListener listener;
    public FragmentDialogIpv4Binding binding;

    /**
     * Android calls this when it re-creates the dialog, e.g. after the screen turns. That copy has
     * no caller's listener or values: its buttons do nothing, and back closes it.
     */
    public Ipv4Dialog() {
    }

    /**
     * The strings are stored unchanged and only passed to setText in initViews; null is not
     * replaced here.
     */
    public Ipv4Dialog(View.OnClickListener listener, int type, String ip, String mask, String gateway) {
        this.listener = listener;
        this.type = type;
        this.ip = ip;
        this.mask = mask;
        this.gateway = gateway;
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    private void initViews() {
        ipView = binding.edtDialogIpAddr;
        maskView = binding.edtDialogNetmask;
        gatewayView = binding.edtDialogGateway;
        ipView.setText(ip);
        maskView.setText(mask);
        gatewayView.setText(gateway);
        okButton = binding.btnDialogSingleSave;
        cancelButton = binding.btnDialogSingleCancel;
        setCancelable(true);
        // Focus goes to the address field, and SOFT_INPUT_STATE_VISIBLE asks the window to show
        // the keyboard when it gains focus, so typing starts in that field.
        ipView.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = InitApplication.getContext();
        binding = FragmentDialogIpv4Binding.inflate(inflater, container, false);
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
