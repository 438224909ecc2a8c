/*
 * Confirm action for a Wi-Fi save prompt. It closes the prompt and the activity's Wi-Fi dialog,
 * then passes the SSID and password it was given to saveWifi.
 */
package com.talsazo.utility;

import cn.pedant.SweetAlert.SweetAlertDialog;

class WifiSaveConfirmListener implements SweetAlertDialog.OnSweetClickListener {
   public String ssid;
   public String password;
   public DeviceInfoActivity activity;

   WifiSaveConfirmListener(DeviceInfoActivity activity, String ssid, String password) {
      this.activity = activity;
      this.ssid = ssid;
      this.password = password;
   }

   @Override
   public void onClick(SweetAlertDialog sDialog) {
      sDialog.dismissWithAnimation();
      activity.wifiDialog.dismiss();
      activity.saveWifi(ssid, password);
   }
}
