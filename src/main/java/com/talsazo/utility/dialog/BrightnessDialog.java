/*
 * Shows a full-width dialog with a title, a seek bar preset to a given level and two buttons whose
 * clicks both go to one caller-supplied listener. onCreateView inflates the binding, and
 * onViewCreated looks up the views and applies title and progress before attaching the listener.
 * onStart widens the window before the dialog appears. The class never reads the bar back or
 * dismisses itself; seekBar is public, so the level can be read from it.
 */
package com.talsazo.utility.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.databinding.FragmentDialogBrightnessBinding;

/**
 * 亮度调节对话框
 */
public class BrightnessDialog extends DialogFragment {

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
    public int progress;
    public SeekBar seekBar;

    public View.OnClickListener listener;
    public FragmentDialogBrightnessBinding binding;

    /**
     * Android calls this when it re-creates the dialog, e.g. after the screen turns. That copy has
     * no caller's listener or values: its buttons do nothing, and back closes it.
     */
    public BrightnessDialog() {
    }

    public BrightnessDialog(View.OnClickListener listener, int type, String title, int progress) {
        this.listener = listener;
        this.type = type;
        this.title = title;
        this.progress = progress;
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    private void initViews() {
        titleView = binding.tvDialogSingleTitle;
        seekBar = binding.sbBrightness;
        okButton = binding.btnDialogSingleSave;
        cancelButton = binding.btnDialogSingleCancel;
        titleView.setText(this.title);
        // Arrow keys move the bar by 10 per press, and setProgress clamps an out-of-range progress
        // to the nearest end of the bar.
        seekBar.setKeyProgressIncrement(10);
        seekBar.setProgress(progress);
        setCancelable(true);
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = InitApplication.getContext();
        binding = FragmentDialogBrightnessBinding.inflate(inflater, container, false);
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
