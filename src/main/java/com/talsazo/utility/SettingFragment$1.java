package com.talsazo.utility;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Only dismisses the dialog with its animation.
 */
class DismissListener implements SweetAlertDialog.OnSweetClickListener {
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
