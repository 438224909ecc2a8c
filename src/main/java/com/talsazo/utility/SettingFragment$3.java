package com.talsazo.utility;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Only dismisses the dialog with its animation.
 */
class DismissOnlyListener implements SweetAlertDialog.OnSweetClickListener {
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}
