/*
 * Shows a full-width dialog with four switches, for top bar, bottom bar, system panel and device
 * QR, preset from the constructor's flags, plus OK and cancel buttons sharing one listener. The
 * constructor stores the values, and onViewCreated runs initViews to look up the views and set
 * title and switches, then attaches the listener. Switch state is never read back here; the
 * switches are public fields, so the listener can read them after the user changes them. Nothing
 * in this class dismisses the dialog on a click.
 */
package com.talsazo.utility.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.databinding.FragmentDialogInterfaceBinding;

/**
 * 界面显示设置对话框
 */
public class InterfaceDialog extends DialogFragment {

    /**
     * Static, so one value is shared by every instance and is reassigned from
     * InitApplication.getContext() on each onCreateView.
     */
    public static Context context;

    public int type;
    public String title;
    public Button okButton;
    public Button cancelButton;
    public TextView titleView;
    public boolean showTopBar;
    public boolean showBottomBar;
    public boolean showSystemPanel;
    public boolean showDeviceQr;
    public Switch qrcodeSwitch;
    public Switch systemPanelSwitch;
    public Switch bottomBarSwitch;
    public Switch topBarSwitch;

    public View.OnClickListener listener;
    public FragmentDialogInterfaceBinding binding;

    /**
     * Android calls this when it re-creates the dialog, e.g. after the screen turns. That copy has
     * no caller's listener or values: its buttons do nothing, and back closes it.
     */
    public InterfaceDialog() {
    }

    /**
     * The four flags are only stored here and reach the switches in initViews, so changing the
     * fields after onViewCreated does not change the shown switches.
     */
    public InterfaceDialog(View.OnClickListener listener, int type, String title,
                           boolean showTopBar, boolean showBottomBar, boolean showSystemPanel, boolean showDeviceQr) {
        this.listener = listener;
        this.type = type;
        this.title = title;
        this.showTopBar = showTopBar;
        this.showBottomBar = showBottomBar;
        this.showSystemPanel = showSystemPanel;
        this.showDeviceQr = showDeviceQr;
    }

    /**
     * Both buttons get the same listener, so it has to tell them apart by the clicked view; this
     * must run after initViews, which assigns the buttons.
     */
    private void bindClickListeners() {
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    private void initViews() {
        titleView = binding.tvDialogSingleTitle;
        qrcodeSwitch = binding.switchCtrlQrcode;
        systemPanelSwitch = binding.switchSystemPanel;
        bottomBarSwitch = binding.switchBottomBar;
        topBarSwitch = binding.switchTopBar;
        okButton = binding.btnDialogSingleSave;
        cancelButton = binding.btnDialogSingleCancel;
        titleView.setText(this.title);
        // Flags map in reverse: showDeviceQr sets the QR switch, showSystemPanel the system panel,
        // showBottomBar the bottom bar and showTopBar the top bar.
        qrcodeSwitch.setChecked(showDeviceQr);
        systemPanelSwitch.setChecked(showSystemPanel);
        bottomBarSwitch.setChecked(showBottomBar);
        topBarSwitch.setChecked(showTopBar);
        setCancelable(true);
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = InitApplication.getContext();
        binding = FragmentDialogInterfaceBinding.inflate(inflater, container, false);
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
