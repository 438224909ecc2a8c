/*
 * Collects the views of the layout with a title, a text label, an EditText, an ImageView and save
 * and cancel buttons into one object of final fields. A caller either inflates the layout through
 * inflate, which adds the root to parent only on request and then calls bind, or binds an already
 * built tree. bind looks up each child by id in the root's subtree and stops at the first missing
 * one. It also casts the root to LinearLayout, which both rootView and llDialogContent then refer
 * to.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

public final class FragmentDialogRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDialogSingleCancel;

  @NonNull
  public final Button btnDialogSingleSave;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final EditText edtDialogSingleText;

  @NonNull
  public final ImageView ivScanIpQrcode;

  @NonNull
  public final TextView tvDialogSingleText;

  @NonNull
  public final TextView tvDialogSingleTitle;

  public FragmentDialogRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogSingleCancel, @NonNull Button btnDialogSingleSave,
      @NonNull LinearLayout llDialogContent, @NonNull EditText edtDialogSingleText,
      @NonNull ImageView ivScanIpQrcode, @NonNull TextView tvDialogSingleText,
      @NonNull TextView tvDialogSingleTitle) {
    this.rootView = rootView;
    this.btnDialogSingleCancel = btnDialogSingleCancel;
    this.btnDialogSingleSave = btnDialogSingleSave;
    this.llDialogContent = llDialogContent;
    this.edtDialogSingleText = edtDialogSingleText;
    this.ivScanIpQrcode = ivScanIpQrcode;
    this.tvDialogSingleText = tvDialogSingleText;
    this.tvDialogSingleTitle = tvDialogSingleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRegisterBinding bind(@NonNull View rootView) {
    int id;
    // The label marks the block that every break leaves. Reaching its end without a return means
    // one of the lookups below failed.
    missingId: {
      id = R.id.btn_dialog_single_cancel;
      Button btnDialogSingleCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogSingleCancel == null) {
        break missingId;
      }

      id = R.id.btn_dialog_single_save;
      Button btnDialogSingleSave = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogSingleSave == null) {
        break missingId;
      }

      LinearLayout llDialogContent = (LinearLayout) rootView;

      id = R.id.edt_dialog_single_text;
      // findChildViewById returns null instead of throwing when the id is absent, which is what
      // each check after a lookup relies on.
      EditText edtDialogSingleText = ViewBindings.findChildViewById(rootView, id);
      if (edtDialogSingleText == null) {
        break missingId;
      }

      id = R.id.iv_scan_ip_qrcode;
      ImageView ivScanIpQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivScanIpQrcode == null) {
        break missingId;
      }

      id = R.id.tv_dialog_single_text;
      TextView tvDialogSingleText = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSingleText == null) {
        break missingId;
      }

      id = R.id.tv_dialog_single_title;
      TextView tvDialogSingleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSingleTitle == null) {
        break missingId;
      }

      // The root is cast a second time here. Reaching this line means every lookup succeeded, so
      // all eight constructor arguments are non-null.
      return new FragmentDialogRegisterBinding((LinearLayout) rootView, btnDialogSingleCancel,
          btnDialogSingleSave, llDialogContent, edtDialogSingleText, ivScanIpQrcode,
          tvDialogSingleText, tvDialogSingleTitle);
    }
    // id still holds the resource of the failed lookup, e.g. R.id.iv_scan_ip_qrcode if that image
    // is absent, and getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
