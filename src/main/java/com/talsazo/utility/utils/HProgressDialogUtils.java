/*
 * Keeps a single app-wide dialog in a static field: show replaces any earlier one, updateProgress
 * moves its bar, and dismiss closes it and forgets it.
 */
package com.talsazo.utility.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One horizontal progress dialog (0 to 100) at a time, e.g. for a download.
 */
public class HProgressDialogUtils {

    /**
     * Holds the dialog, and with it the Context it was made with, until dismiss; null when no
     * dialog is shown.
     */
    public static ProgressDialog progressDialog;

    /**
     * Replaces a dialog still showing.
     */
    public static void show(Context context, String title, boolean cancelable) {
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setTitle(title);
        progressDialog.setCancelable(cancelable);
        // Touching outside never closes it; only back, when cancelable, or dismiss does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * @param progress percent, 0 to 100; ignored when no dialog is shown
     */
    public static void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public static void dismiss() {
        if (progressDialog != null) {
            // isShowing guards against dismissing a dialog that is already closed, e.g. by a
            // cancel; the field is cleared either way.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
