package com.talsazo.utility;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dismisses, then runs "exportDatabase". fragment must be set before a click.
 */
class ExportConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public SettingFragment fragment;

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        SettingFragment.getBackupTask(fragment).execute("exportDatabase");
    }
}
