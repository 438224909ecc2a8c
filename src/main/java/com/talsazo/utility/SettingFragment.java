/*
 * Settings screen that shows and edits two stored parameters, shows the current network and
 * language, and opens the media, style, template, language and version screens. onCreateView
 * inflates the view binding, then runs bindViews, bindClickListeners and initData in that order,
 * because each step uses fields the previous one fills. The appid and appsecret rows open a
 * SingleEditDialog whose save button writes through SysParamDao and reloads the screen. The data
 * rows open SweetAlert dialogs that run named tasks on a BackupTask. Every activity launch goes
 * through the overridden startActivity.
 */
package com.talsazo.utility;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talsazo.utility.dao.SysParamDao;
import com.talsazo.utility.databinding.FragmentSettingsBinding;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.utils.BackupTask;
import com.talsazo.utility.utils.LanguageUtil;
import com.talsazo.utility.utils.NetworkUtils;
import com.xuexiang.xupdate.XUpdate;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced with a new instance on each initData call. The dialogs and the listener classes run
     * their named tasks on whichever instance is current.
     */
    public BackupTask backupTask;
    public TextView appIdView;
    public TextView appSecretView;
    public TextView appVersionView;
    public TextView networkNameView;
    public TextView networkAddressView;
    public TextView languageView;
    public ImageView newVersionView;
    /**
     * Copy of InitApplication.hasUpdate taken in bindViews. The version row uses it to choose
     * between the history screen and an update check.
     */
    public int badgeVisibility = View.GONE;
    /**
     * Dialog most recently shown by showEditDialog. dialogClickListener reads its input field and
     * type, so it must be set before any dialog button fires.
     */
    public SingleEditDialog editDialog;

    public FragmentSettingsBinding binding;
    public LinearLayout dataBackupLayout;
    public LinearLayout dataExportLayout;
    public LinearLayout dataImportLayout;
    public LinearLayout dataRecoveryLayout;
    public LinearLayout aboutVersionLayout;
    public LinearLayout imageLayout;
    public LinearLayout languagesLayout;
    public LinearLayout styleLayout;
    public LinearLayout appSecretLayout;
    public LinearLayout templateLayout;
    public LinearLayout videoLayout;
    public LinearLayout appIdLayout;

    /**
     * Shared by the cancel and save buttons of every edit dialog. Save trims the input and stores
     * it under the key for the row id the dialog was opened with, then reloads the views. A type
     * matching neither row saves nothing but still reloads and dismisses.
     */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_dialog_single_cancel:
                    editDialog.dismiss();
                    break;
                case R.id.btn_dialog_single_save:
                    String editValue = editDialog.inputField.getText().toString().trim();
                    switch (editDialog.getType()) {
                        case R.id.ll_btn_sysparam_appid:
                            SysParamDao.saveSysParam("appid", editValue);
                            break;
                        case R.id.ll_btn_sysparam_appsecret:
                            SysParamDao.saveSysParam("appsecret", editValue);
                            break;
                    }
                    initData();
                    editDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The network name and address are written only when non-empty, so an empty SSID or IP leaves
     * whatever text the view already held.
     */
    private void initData() {
        // Both values are read back from SysParamDao, so anything just saved from the edit dialog
        // appears here.
        String appId = SysParamDao.getSysParamValue("appid");
        String appSecret = SysParamDao.getSysParamValue("appsecret");
        appIdView.setText(appId);
        appSecretView.setText(appSecret);
        String networkSsid = NetworkUtils.getInstance().getCurrentSsid();
        if(!TextUtils.isEmpty(networkSsid)){
            networkNameView.setText(networkSsid);
        }
        String ip = NetworkUtils.getInstance().getIpAddress();
        if(!TextUtils.isEmpty(ip)){
            networkAddressView.setText(ip);
        }
        backupTask = new BackupTask(InitApplication.getContext());
    }

    private void bindClickListeners() {
        dataBackupLayout.setOnClickListener(this);
        dataExportLayout.setOnClickListener(this);
        dataImportLayout.setOnClickListener(this);
        dataRecoveryLayout.setOnClickListener(this);
        aboutVersionLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        templateLayout.setOnClickListener(this);
        appSecretLayout.setOnClickListener(this);
        appIdLayout.setOnClickListener(this);
    }

    private void bindViews() {
        appIdView = binding.appIdText;
        appSecretView = binding.appSecretText;
        languageView = binding.languageText;
        appVersionView = binding.appVersionText;
        appVersionView.setText(Api.token);
        networkNameView = binding.aboutWifiText;
        networkAddressView = binding.aboutIpText;
        languageView.setText(LanguageUtil.getCurrentLanguageName());
        newVersionView = binding.newVersionIcon;
        // Read once per view creation. A later change to hasUpdate is not seen until onCreateView
        // runs again.
        badgeVisibility = InitApplication.hasUpdate ? View.VISIBLE : View.GONE;
        newVersionView.setVisibility(badgeVisibility);
        dataBackupLayout = binding.dataBackupButton;
        dataExportLayout = binding.dataExportButton;
        dataImportLayout = binding.dataImportButton;
        dataRecoveryLayout = binding.dataRecoveryButton;
        aboutVersionLayout = binding.aboutVersionButton;
        imageLayout = binding.imageButton;
        languagesLayout = binding.languagesButton;
        styleLayout = binding.styleButton;
        templateLayout = binding.templateButton;
        videoLayout = binding.videoButton;
        appSecretLayout = binding.appSecretButton;
        appIdLayout = binding.appIdButton;
    }

    /**
     * The confirm button dismisses the dialog and runs "backupDatabase"; cancel only dismisses.
     * The backup, export and import rows all open this same dialog.
     */
    public void showBackupDialog() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("")
                .setContentText(InitApplication.getContext().getString(R.string.msg_data_backup))
                .setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_continue))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        backupTask.execute("backupDatabase");
                    }
                }).setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_cancel),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                .show();
    }



    /**
     * Hands the fixed update address to XUpdate, which runs the check for the host activity.
     */
    public final void checkUpdate() {
        String updateUrl = "https://update.example/update/app/pricetag/utility/android/release/vendor";
        XUpdate.newBuild(getActivity())
                .updateUrl(updateUrl)
                .update();
    }

    /**
     * The confirm slot shows the cancel caption and only dismisses the dialog. The cancel slot
     * shows the continue caption, dismisses, and runs "backupDatabase".
     */
    public void showRecoveryDialog() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("")
                .setContentText(InitApplication.getContext().getString(R.string.msg_data_backup))
                .setConfirmText(InitApplication.getContext().getString(R.string.caption_btn_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).setCancelButton(InitApplication.getContext().getString(R.string.caption_btn_continue),
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                backupTask.execute("backupDatabase");
                            }
                        })
                .show();
    }

    /**
     * type is the clicked row's view id and comes back through editDialog.getType() when save is
     * pressed. content pre-fills the field with the text currently shown on that row.
     */
    public void showEditDialog(int type, int inputType, int maxLength, String title, String content) {
        editDialog = new SingleEditDialog(dialogClickListener, type, inputType, maxLength, title, content);
        editDialog.show(getParentFragmentManager(), "myDialog2");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_btn_sysparam_about_version:
                // GONE means no update was flagged, so the row opens the version history.
                // Otherwise it starts the update check.
                if(badgeVisibility == View.GONE) {
                    startActivity(new Intent(InitApplication.getContext(), VersionHistoryActivity.class));
                } else {
                    checkUpdate();
                }
                break;

            case R.id.ll_btn_sysparam_appid:
                // Both parameter rows allow up to 100 characters of plain text.
                showEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, 100, InitApplication.getContext().getString(R.string.dialog_title_appid), appIdView.getText().toString());
                break;
            case R.id.ll_btn_sysparam_appsecret:
                showEditDialog(view.getId(), InputType.TYPE_CLASS_TEXT, 100, InitApplication.getContext().getString(R.string.dialog_title_appsecret), appSecretView.getText().toString());
                break;
            case R.id.ll_btn_sysparam_image:
                // media_type 1 opens the pictures grid and 2 the videos grid. No flag extra is
                // sent, so MediasActivity falls back to flag 1 and shows no done button.
                startActivity(new Intent(InitApplication.getContext(), MediasActivity.class).putExtra("media_type", 1));
                break;
            case R.id.ll_btn_sysparam_style:
                startActivity(new Intent(InitApplication.getContext(), StylesActivity.class));
                break;
            case R.id.ll_btn_sysparam_languages:
                startActivity(new Intent(InitApplication.getContext(), LanguageActivity.class));
                break;
            case R.id.ll_btn_sysparam_video:
                startActivity(new Intent(InitApplication.getContext(), MediasActivity.class).putExtra("media_type",2));
                break;
            case R.id.ll_btn_sysparam_data_backup:
                showBackupDialog();
                break;
            case R.id.ll_btn_sysparam_data_export:
                showBackupDialog();
                break;
            case R.id.ll_btn_sysparam_data_import:
                showBackupDialog();
                break;
            case R.id.ll_btn_sysparam_data_recovery:
                showRecoveryDialog();
                break;
            case R.id.ll_btn_sysparam_template:
                startActivity(new Intent(InitApplication.getContext(),TemplatesActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated into a local, then stored in the field before bindViews reads it.
        FragmentSettingsBinding binding = FragmentSettingsBinding.inflate(layoutInflater, viewGroup, false);
        RelativeLayout root = binding.getRoot();
        this.binding = binding;
        bindViews();
        // Listeners are bound only after bindViews, because the layout fields are null until then.
        bindClickListeners();
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed view tree. The next onCreateView inflates
        // and binds it again.
        this.binding = null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this fragment, including each call in onClick, goes through the
        // application context, which Android expects to carry FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitApplication.getContext().startActivity(intent);
    }

    /**
     * Closes the dialog it is attached to and does nothing else.
     */
    static class DismissListener implements SweetAlertDialog.OnSweetClickListener {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismissWithAnimation();
        }
    }

    /**
     * fragment must be assigned before the click. The "importDatabase" task runs on that
     * fragment's current backupTask.
     */
    static class ImportConfirmListener implements SweetAlertDialog.OnSweetClickListener {
        public SettingFragment fragment;

        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismissWithAnimation();
            fragment.backupTask.execute("importDatabase");
        }
    }

    /**
     * Same behaviour as DismissListener: it only closes the dialog.
     */
    static class DismissOnlyListener implements SweetAlertDialog.OnSweetClickListener {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismissWithAnimation();
        }
    }

    /**
     * Works like ImportConfirmListener but runs "exportDatabase". fragment must be assigned before
     * the click.
     */
    static class ExportConfirmListener implements SweetAlertDialog.OnSweetClickListener {
        public SettingFragment fragment;

        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismissWithAnimation();
            fragment.backupTask.execute("exportDatabase");
        }
    }
}
