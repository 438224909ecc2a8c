/*
 * Shows SweetAlertDialog popups. Error, success and warning dialogs are shown and then forgotten.
 * A single progress dialog is kept in currentDialog so that it can later be updated, replaced or
 * dismissed. Every dialog call is wrapped so that exceptions are logged at debug level instead of
 * thrown. Most public methods are alternate names that forward to these few behaviors.
 */
package com.talsazo.utility.utils;

import android.content.Context;

import com.talsazo.utility.ActivityStack;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ToastUtils {

	/**
	 * The one tracked progress dialog; it is null whenever nothing is tracked.
	 */
	public static SweetAlertDialog currentDialog;
	public ToastUtils() {

	}

	/**
	 * Clears the reference even when the dialog is no longer showing, so the next progress call
	 * starts fresh.
	 */
	public static void dismissDialog() {
		try {
			if (null != currentDialog && currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			currentDialog = null;
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
	}

	/**
	 * These dialogs are not stored, so dismissDialog and updateDialogText never affect them.
	 */
	public static void showErrorDialog(Context context, String titleText, String contentText) {
		try {
			SweetAlertDialog errorDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
			errorDialog.setTitleText(titleText).setContentText(contentText).show();
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
	}

	public static void showSuccessDialog(Context context, String titleText, String contentText) {
		try {
			SweetAlertDialog successDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
			successDialog.setTitleText(titleText).setContentText(contentText).show();
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
	}

	public static void showWarningDialog(Context context, String titleText, String contentText) {
		try {
			SweetAlertDialog warningDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
			warningDialog.setTitleText(titleText).setContentText(contentText).show();
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
	}
	/**
	 * Any tracked dialog is closed first, so at most one progress dialog is referenced at a time.
	 */
	public static void showProgressDialog(Context context, String titleText, String contentText) {
		if (currentDialog != null) {
			dismissDialog();
		}
		try {
			currentDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
			// The dialog cannot be cancelled by touch or back, so it closes only through
			// dismissDialog and the methods that call it.
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.setTitleText(titleText);
			currentDialog.setContentText(contentText);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
	}

	/**
	 * Does nothing when no progress dialog is tracked and showing, and it never opens one.
	 */
	public static void updateDialogText(String titleText, String contentText) {
		try {
			if (currentDialog != null && currentDialog.isShowing()) {
				currentDialog.setTitleText(titleText);
				currentDialog.setContentText(contentText);
			}
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
		}
	}

	public static void dismiss() {
		dismissDialog();
	}

	public static void hideLoading() {
		dismissDialog();
	}

	public static void showError(Context context, String titleText, String contentText) {
		showErrorDialog(context, titleText, contentText);
	}

	public static void showSuccess(Context context, String titleText, String contentText) {
		showSuccessDialog(context, titleText, contentText);
	}

	public static void showWarning(Context context, String titleText, String contentText) {
		showWarningDialog(context, titleText, contentText);
	}

	public static void showLoading(Context context, String titleText, String contentText) {
		showProgressDialog(context, titleText, contentText);
	}

	public static void showLoadingDialog(Context context, String titleText, String contentText) {
		showProgressDialog(context, titleText, contentText);
	}

	/**
	 * Without a Context: a progress dialog that is showing takes the new text; otherwise one is
	 * opened on the current activity.
	 */
	public static void showProgress(String titleText, String contentText) {
		if (currentDialog != null && currentDialog.isShowing()) {
			updateDialogText(titleText, contentText);
		} else if (ActivityStack.getInstance().currentActivity != null) {
			showProgressDialog(ActivityStack.getInstance().currentActivity, titleText, contentText);
		}
	}

	public static void showLoading(String titleText, String contentText) {
		showProgress(titleText, contentText);
	}
}
