/*
 * Holds typed references to every view of the dialog layout with a title, four switches and save
 * and cancel buttons, so callers reach them without their own id lookups. inflate builds the tree
 * from the layout resource and passes it to bind, and bind can also be called on a tree built
 * elsewhere. bind finds each required child by id in a fixed order and throws at the first one
 * absent, so any binding it returns has all fields filled.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

public final class FragmentDialogInterfaceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDialogSingleCancel;

  @NonNull
  public final Button btnDialogSingleSave;

  /**
   * Not a separate child: bind assigns the root view itself here, so this field and rootView are
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final Switch switchBottomBar;

  @NonNull
  public final Switch switchCtrlQrcode;

  @NonNull
  public final Switch switchSystemPanel;

  @NonNull
  public final Switch switchTopBar;

  @NonNull
  public final TextView tvDialogSingleTitle;

  public FragmentDialogInterfaceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogSingleCancel, @NonNull Button btnDialogSingleSave,
      @NonNull LinearLayout llDialogContent, @NonNull Switch switchBottomBar,
      @NonNull Switch switchCtrlQrcode, @NonNull Switch switchSystemPanel,
      @NonNull Switch switchTopBar, @NonNull TextView tvDialogSingleTitle) {
    this.rootView = rootView;
    this.btnDialogSingleCancel = btnDialogSingleCancel;
    this.btnDialogSingleSave = btnDialogSingleSave;
    this.llDialogContent = llDialogContent;
    this.switchBottomBar = switchBottomBar;
    this.switchCtrlQrcode = switchCtrlQrcode;
    this.switchSystemPanel = switchSystemPanel;
    this.switchTopBar = switchTopBar;
    this.tvDialogSingleTitle = tvDialogSingleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogInterfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the inflater derive layout params from parent
    // without attaching the view. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_dialog_interface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogInterfaceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path after it, with id
    // still set to the id that was being looked up.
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

      // Needs no lookup because the root itself is used. If the layout's root is not a
      // LinearLayout, this cast throws ClassCastException before the switches are checked.
      LinearLayout llDialogContent = (LinearLayout) rootView;

      id = R.id.switch_bottom_bar;
      Switch switchBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (switchBottomBar == null) {
        break missingId;
      }

      id = R.id.switch_ctrl_qrcode;
      Switch switchCtrlQrcode = ViewBindings.findChildViewById(rootView, id);
      if (switchCtrlQrcode == null) {
        break missingId;
      }

      id = R.id.switch_system_panel;
      Switch switchSystemPanel = ViewBindings.findChildViewById(rootView, id);
      if (switchSystemPanel == null) {
        break missingId;
      }

      id = R.id.switch_top_bar;
      Switch switchTopBar = ViewBindings.findChildViewById(rootView, id);
      if (switchTopBar == null) {
        break missingId;
      }

      id = R.id.tv_dialog_single_title;
      TextView tvDialogSingleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSingleTitle == null) {
        break missingId;
      }

      return new FragmentDialogInterfaceBinding((LinearLayout) rootView, btnDialogSingleCancel,
          btnDialogSingleSave, llDialogContent, switchBottomBar, switchCtrlQrcode, switchSystemPanel,
          switchTopBar, tvDialogSingleTitle);
    }
    // Example: if switch_ctrl_qrcode is absent, id holds R.id.switch_ctrl_qrcode at the break, and
    // getResourceName gives its full package:type/entry name for the message. Views later in the
    // order are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
