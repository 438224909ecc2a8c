/*
 * Gives typed access to the views of the layout with a title, a SeekBar between two ImageViews and
 * save and cancel buttons. inflate reads the layout resource and delegates to bind. bind resolves
 * each child by id, in the order the checks appear, and builds the instance only if none is
 * missing. The LinearLayout root is stored twice, as rootView and as llDialogContent.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

public final class FragmentDialogVolumeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDialogSingleCancel;

  @NonNull
  public final Button btnDialogSingleSave;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final ImageView ivVolumeDown;

  @NonNull
  public final ImageView ivVolumeUp;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final TextView tvDialogSingleTitle;

  public FragmentDialogVolumeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogSingleCancel, @NonNull Button btnDialogSingleSave,
      @NonNull LinearLayout llDialogContent, @NonNull ImageView ivVolumeDown,
      @NonNull ImageView ivVolumeUp, @NonNull SeekBar sbVolume,
      @NonNull TextView tvDialogSingleTitle) {
    this.rootView = rootView;
    this.btnDialogSingleCancel = btnDialogSingleCancel;
    this.btnDialogSingleSave = btnDialogSingleSave;
    this.llDialogContent = llDialogContent;
    this.ivVolumeDown = ivVolumeDown;
    this.ivVolumeUp = ivVolumeUp;
    this.sbVolume = sbVolume;
    this.tvDialogSingleTitle = tvDialogSingleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false so the root receives layout params suited to parent
    // but stays detached until the optional addView below. parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_dialog_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogVolumeBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup result breaks here to the exception path, skipping the constructor. id keeps
    // the value of the lookup that failed.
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

      // Taken from the root rather than found by id, so this step never fails a lookup. A root of
      // another type fails the cast with ClassCastException instead.
      LinearLayout llDialogContent = (LinearLayout) rootView;

      id = R.id.iv_volume_down;
      ImageView ivVolumeDown = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeDown == null) {
        break missingId;
      }

      id = R.id.iv_volume_up;
      ImageView ivVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeUp == null) {
        break missingId;
      }

      // Example: if the layout has both volume images but no sb_volume, the two checks above pass,
      // this one breaks, and the message names sb_volume.
      id = R.id.sb_volume;
      SeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.tv_dialog_single_title;
      TextView tvDialogSingleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSingleTitle == null) {
        break missingId;
      }

      return new FragmentDialogVolumeBinding((LinearLayout) rootView, btnDialogSingleCancel,
          btnDialogSingleSave, llDialogContent, ivVolumeDown, ivVolumeUp, sbVolume,
          tvDialogSingleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
