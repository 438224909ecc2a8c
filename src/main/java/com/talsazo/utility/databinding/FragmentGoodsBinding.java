/*
 * Provides typed references to the views of a layout rooted in a RelativeLayout: a RecyclerView, a
 * SwipeRefreshLayout, a FloatingActionButton, two ImageViews and a RelativeLayout title bar.
 * inflate builds the tree from the layout resource and passes it to bind. bind looks up all six
 * children by id and throws a NullPointerException at the first one missing. Unlike the dialog
 * bindings, no field aliases the root, and rlGoodsTitle is found by id like the rest.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talsazo.utility.R;

public final class FragmentGoodsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fbScrollTop;

  @NonNull
  public final ImageView ivGoodsAdd;

  @NonNull
  public final ImageView ivGoodsBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlGoodsTitle;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  public FragmentGoodsBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fbScrollTop, @NonNull ImageView ivGoodsAdd,
      @NonNull ImageView ivGoodsBack, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlGoodsTitle, @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.fbScrollTop = fbScrollTop;
    this.ivGoodsAdd = ivGoodsAdd;
    this.ivGoodsBack = ivGoodsBack;
    this.recyclerView = recyclerView;
    this.rlGoodsTitle = rlGoodsTitle;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. A
    // non-null parent is needed only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoodsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fb_scroll_top;
      // This lookup runs first, so if every child is absent the error names fb_scroll_top.
      FloatingActionButton fbScrollTop = ViewBindings.findChildViewById(rootView, id);
      if (fbScrollTop == null) {
        break missingId;
      }

      id = R.id.iv_goods_add;
      ImageView ivGoodsAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivGoodsAdd == null) {
        break missingId;
      }

      id = R.id.iv_goods_back;
      ImageView ivGoodsBack = ViewBindings.findChildViewById(rootView, id);
      if (ivGoodsBack == null) {
        break missingId;
      }

      // The id here is recyclerView in camel case, unlike the underscored ids around it, so the
      // layout must keep that exact name for this lookup to succeed.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_goods_title;
      RelativeLayout rlGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlGoodsTitle == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // RelativeLayout throws ClassCastException only when every child was found.
      return new FragmentGoodsBinding((RelativeLayout) rootView, fbScrollTop, ivGoodsAdd,
          ivGoodsBack, recyclerView, rlGoodsTitle, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
