package com.talsazo.utility;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dismisses, then runs "importDatabase". fragment must be set before a click.
 */
class ImportConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public SettingFragment fragment;

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        SettingFragment.getBackupTask(fragment).execute("importDatabase");
    }
}
