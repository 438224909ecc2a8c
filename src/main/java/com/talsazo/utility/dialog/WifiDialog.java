/*
 * Shows scanned Wi-Fi networks in a spinner, strongest signal first, and fills the password box
 * from saved records when a network is picked. The constructor sorts the caller's list, drops
 * blank SSIDs and repeated SSID-plus-BSSID pairs, and records, for each spinner entry, its
 * position in the sorted list. Android then runs onCreateView to inflate the layout and
 * onViewCreated to fill the views and attach listeners. Picking an entry sets selectedWifi, and
 * both buttons send their clicks to the one listener the caller passed in.
 */
package com.talsazo.utility.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talsazo.utility.InitApplication;
import com.talsazo.utility.bean.WifiInfo;
import com.talsazo.utility.dao.WifiDao;
import com.talsazo.utility.databinding.FragmentDialogWifiBinding;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.WifiScanner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择WiFi并输入密码的对话框
 */
public class WifiDialog extends DialogFragment {
    /**
     * Static, so all instances share it, and each onCreateView overwrites it.
     */
    public static Context appContext;

    public FragmentDialogWifiBinding binding;
    public String title;
    public TextView titleView;
    public Spinner ssidSpinner;
    public EditText passwordInput;
    public Button saveButton;
    public Button cancelButton;
    /**
     * Copied into the password box when the views are set up, and null unless assigned before
     * then.
     */
    public String password;
    public int resultCode;
    public View.OnClickListener clickListener;
    /**
     * Raw list of SSID strings backing the spinner; a name can appear twice when two BSSIDs
     * broadcast it.
     */
    public List ssidList = new ArrayList();
    public List<Integer> ssidWifiIndex = new ArrayList<>(); // the wifiList index of each ssidList entry
    /**
     * The caller's own list object, so the in-place sort in the constructor also reorders it for
     * the caller.
     */
    public List wifiList;
    /**
     * Null until the spinner reports its first selection.
     */
    public WifiScanner.WifiInfo selectedWifi;

    /**
     * Android calls this when it re-creates the dialog, e.g. after the screen turns. That copy has
     * no caller's listener or values: its buttons do nothing, and back closes it.
     */
    public WifiDialog() {
    }

    /**
     * tagId becomes the value getResultCode returns.
     */
    public WifiDialog(View.OnClickListener clickListener, int tagId, int labelId, String title, List wifiList) {
        this.clickListener = clickListener;
        this.resultCode = tagId;
        this.title = title;
        this.wifiList = wifiList;

        // 清除之前的数据
        ssidList.clear();
        // Keyed by SSID and BSSID joined with a space, so the same name on two access points gives
        // two keys; only the key's presence is checked.
        Map<String, Integer> ssidIndexMap = new HashMap<>();

        // 根据信号强度从高到低排序
        wifiList.sort(Comparator.comparing(WifiScanner.WifiInfo::getSignalStrength).reversed());

        // 遍历传入的wifiList，去重并添加到ssidList中
        for (int i = 0; i < wifiList.size(); i++) {
            WifiScanner.WifiInfo wifi = (WifiScanner.WifiInfo) wifiList.get(i);
            String ssid = wifi.getSsid();
            if (!ssid.isEmpty()) {
                String ssidWithBssid = ssid + " " + wifi.getBssid();
                if (!ssidIndexMap.containsKey(ssidWithBssid)) {
                    ssidIndexMap.put(ssidWithBssid, i);
                    ssidList.add(ssid);
                    ssidWifiIndex.add(i);
                }
            }
            // Runs for every entry, including the skipped blank and repeated ones.
            LogUtils.debug("WifiScanner", "SSID: " + wifi.getSsid());
            LogUtils.debug("WifiScanner", "信号强度: " + wifi.getSignalStrength() + "dBm");
            LogUtils.debug("WifiScanner", "类型: " + wifi.getWifiType());
            LogUtils.debug("WifiScanner", "是否重名: " + wifi.isDuplicate());
            LogUtils.debug("WifiScanner", "BSSID: " + wifi.getBssid());
            LogUtils.debug("WifiScanner", "信道: " + wifi.getChannel());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = InitApplication.getAppContext();
        // attachToRoot is false because the DialogFragment places the returned view itself.
        binding = FragmentDialogWifiBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // The dialog window exists by onStart, so its width can be stretched to the screen here;
        // the height is left as it is.
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because bindListeners attaches listeners to the fields it
        // assigns.
        initViews();
        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleView = binding.tvWifiTitle;
        ssidSpinner = binding.spWifiSsid;
        passwordInput = binding.edtWifiPassword;
        saveButton = binding.btnDialogSingleSave;
        cancelButton = binding.btnDialogSingleCancel;

        // 设置ssidSpinner的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, ssidList);
        // The adapter reads ssidList directly, and both the closed and the open spinner use the
        // same row layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssidSpinner.setAdapter(adapter);

        titleView.setText(title);
        // Any later selection callback replaces this text with the saved password or an empty
        // string.
        passwordInput.setText(password);

        // Lets back and touches outside the dialog close it.
        setCancelable(true);
    }

    /**
     * Position i maps to ssidList for the name and, through ssidWifiIndex, to the matching
     * wifiList entry. The saved password is looked up by SSID name only, so two entries with the
     * same name get the same password.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String ssid = (String) ssidList.get(i);
            WifiInfo savedWifi = WifiDao.findWifiBySsid(ssid);
            selectedWifi = (WifiScanner.WifiInfo) wifiList.get(ssidWifiIndex.get(i));
            if (savedWifi != null) {
                passwordInput.setText(savedWifi.getPassword());
            } else {
                passwordInput.setText("");
            }
            LogUtils.debug("WifiScanner", "SSID: " + selectedWifi.getSsid());
            LogUtils.debug("WifiScanner", "信号强度: " + selectedWifi.getSignalStrength() + "dBm");
            LogUtils.debug("WifiScanner", "类型: " + selectedWifi.getWifiType());
            LogUtils.debug("WifiScanner", "是否重名: " + selectedWifi.isDuplicate());
            LogUtils.debug("WifiScanner", "BSSID: " + selectedWifi.getBssid());
            LogUtils.debug("WifiScanner", "信道: " + selectedWifi.getChannel());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Save and cancel share one listener, which receives the clicked view.
        cancelButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        ssidSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Holds the tagId given to the constructor, or 0 for the no-argument constructor.
     */
    public int getResultCode() {
        return resultCode;
    }
}
