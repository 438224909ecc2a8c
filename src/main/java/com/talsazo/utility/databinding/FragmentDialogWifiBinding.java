/*
 * Binds the layout that holds a title, a Spinner, a password EditText and save and cancel buttons
 * to one object with a final field per view. inflate creates the tree, and bind checks that every
 * required child is present before building the instance. A missing child ends bind with a
 * NullPointerException whose message names the missing id.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

public final class FragmentDialogWifiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDialogSingleCancel;

  @NonNull
  public final Button btnDialogSingleSave;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final EditText edtWifiPassword;

  @NonNull
  public final Spinner spWifiSsid;

  @NonNull
  public final TextView tvWifiTitle;

  /**
   * Takes the views as given. rootView and llDialogContent are expected to be the same
   * LinearLayout, as bind passes them.
   */
  public FragmentDialogWifiBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogSingleCancel, @NonNull Button btnDialogSingleSave,
      @NonNull LinearLayout llDialogContent, @NonNull EditText edtWifiPassword,
      @NonNull Spinner spWifiSsid, @NonNull TextView tvWifiTitle) {
    this.rootView = rootView;
    this.btnDialogSingleCancel = btnDialogSingleCancel;
    this.btnDialogSingleSave = btnDialogSingleSave;
    this.llDialogContent = llDialogContent;
    this.edtWifiPassword = edtWifiPassword;
    this.spWifiSsid = spWifiSsid;
    this.tvWifiTitle = tvWifiTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never attaches the view itself. Attaching
    // depends solely on attachToParent.
    View root = inflater.inflate(R.layout.fragment_dialog_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogWifiBinding bind(@NonNull View rootView) {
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

      // The content layout is the root itself, so a root of another type throws ClassCastException
      // here, after the button lookups have passed.
      LinearLayout llDialogContent = (LinearLayout) rootView;

      id = R.id.edt_wifi_password;
      EditText edtWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtWifiPassword == null) {
        break missingId;
      }

      id = R.id.sp_wifi_ssid;
      Spinner spWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (spWifiSsid == null) {
        break missingId;
      }

      // The title here is tv_wifi_title, not the tv_dialog_single_title id the other dialogs use,
      // and it is the last child checked before construction.
      id = R.id.tv_wifi_title;
      TextView tvWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiTitle == null) {
        break missingId;
      }

      return new FragmentDialogWifiBinding((LinearLayout) rootView, btnDialogSingleCancel,
          btnDialogSingleSave, llDialogContent, edtWifiPassword, spWifiSsid, tvWifiTitle);
    }
    // Reached only by a break. id then names the failed lookup, e.g. R.id.sp_wifi_ssid when the
    // Spinner is absent, formatted by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
