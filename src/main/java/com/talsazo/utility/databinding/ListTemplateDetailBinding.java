/*
 * Wraps a single root view and returns it unchanged from getRoot; the constructor is private, so
 * only this class can create instances.
 */
package com.talsazo.utility.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ListTemplateDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ListTemplateDetailBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
