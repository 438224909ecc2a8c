/*
 * Binds the layout that holds a title, three IPEditTextView inputs and save and cancel buttons,
 * exposing each view as a final field. inflate turns the layout resource into a view tree and
 * calls bind on it, and bind may also be used directly on an existing tree. bind must find every
 * required child, and the first id it cannot find ends the lookup with a NullPointerException
 * naming that id.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;
import com.talsazo.utility.ui.IPEditTextView;

public final class FragmentDialogIpv4Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDialogSingleCancel;

  @NonNull
  public final Button btnDialogSingleSave;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final IPEditTextView edtDialogGateway;

  @NonNull
  public final IPEditTextView edtDialogIpAddr;

  @NonNull
  public final IPEditTextView edtDialogNetmask;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Assigns the views exactly as passed with no checks, so only bind verifies that each view was
   * found in the tree.
   */
  public FragmentDialogIpv4Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogSingleCancel, @NonNull Button btnDialogSingleSave,
      @NonNull LinearLayout llDialogContent, @NonNull IPEditTextView edtDialogGateway,
      @NonNull IPEditTextView edtDialogIpAddr, @NonNull IPEditTextView edtDialogNetmask,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnDialogSingleCancel = btnDialogSingleCancel;
    this.btnDialogSingleSave = btnDialogSingleSave;
    this.llDialogContent = llDialogContent;
    this.edtDialogGateway = edtDialogGateway;
    this.edtDialogIpAddr = edtDialogIpAddr;
    this.edtDialogNetmask = edtDialogNetmask;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogIpv4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_ipv4, parent, false);
    // With attachToParent true the view is added to parent here, so parent must then be non-null.
    // With false, the caller attaches the returned root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogIpv4Binding bind(@NonNull View rootView) {
    int id;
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

      // llDialogContent is the root cast to LinearLayout, not a looked-up child, so it always
      // equals rootView in the bound instance.
      LinearLayout llDialogContent = (LinearLayout) rootView;

      // Lookups run in this order, and the order decides which id is reported: if both the gateway
      // and netmask views are absent, the message names edt_dialog_gateway because it is tried
      // first.
      id = R.id.edt_dialog_gateway;
      IPEditTextView edtDialogGateway = ViewBindings.findChildViewById(rootView, id);
      if (edtDialogGateway == null) {
        break missingId;
      }

      id = R.id.edt_dialog_ip_addr;
      IPEditTextView edtDialogIpAddr = ViewBindings.findChildViewById(rootView, id);
      if (edtDialogIpAddr == null) {
        break missingId;
      }

      id = R.id.edt_dialog_netmask;
      IPEditTextView edtDialogNetmask = ViewBindings.findChildViewById(rootView, id);
      if (edtDialogNetmask == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new FragmentDialogIpv4Binding((LinearLayout) rootView, btnDialogSingleCancel,
          btnDialogSingleSave, llDialogContent, edtDialogGateway, edtDialogIpAddr, edtDialogNetmask,
          tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
