/*
 * Holds typed references to the views of the settings layout, resolved once from an inflated view
 * tree so callers can read them as public final fields. inflate builds the tree from
 * R.layout.fragment_settings and hands its root to bind. bind looks up every required child by
 * resource ID in a fixed sequence and constructs the binding only when all of them are found. The
 * first absent ID ends the lookup, and its resource name is put into the message of a
 * NullPointerException. getRoot returns the layout root that bind received.
 */
package com.talsazo.utility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talsazo.utility.R;

/**
 * Instances are effectively immutable: every field is final and is set once in the constructor, so
 * a binding always refers to the views of the tree it was built from.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Root of the layout, typed RelativeLayout because bind casts the view it receives; a tree whose
   * root is another view class fails in that cast with ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView newVersionIcon;

  @NonNull
  public final LinearLayout aboutIpButton;

  @NonNull
  public final LinearLayout aboutVersionButton;

  @NonNull
  public final LinearLayout aboutWifiButton;

  @NonNull
  public final LinearLayout appIdButton;

  @NonNull
  public final LinearLayout appSecretButton;

  @NonNull
  public final LinearLayout dataBackupButton;

  @NonNull
  public final LinearLayout dataExportButton;

  @NonNull
  public final LinearLayout dataImportButton;

  @NonNull
  public final LinearLayout dataRecoveryButton;

  @NonNull
  public final LinearLayout imageButton;

  @NonNull
  public final LinearLayout languagesButton;

  @NonNull
  public final LinearLayout styleButton;

  @NonNull
  public final LinearLayout templateButton;

  @NonNull
  public final LinearLayout videoButton;

  @NonNull
  public final LinearLayout aboutLayout;

  @NonNull
  public final LinearLayout appInfoLayout;

  @NonNull
  public final LinearLayout databaseLayout;

  @NonNull
  public final LinearLayout displayLayout;

  @NonNull
  public final LinearLayout languagesLayout;

  @NonNull
  public final LinearLayout mediaLayout;

  @NonNull
  public final RelativeLayout settingTitleLayout;

  @NonNull
  public final ScrollView settingsScrollView;

  @NonNull
  public final TextView aboutIpText;

  @NonNull
  public final TextView aboutWifiText;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final TextView appIdText;

  @NonNull
  public final TextView appSecretText;

  @NonNull
  public final TextView languageText;

  public FragmentSettingsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView newVersionIcon,
      @NonNull LinearLayout aboutIpButton, @NonNull LinearLayout aboutVersionButton,
      @NonNull LinearLayout aboutWifiButton, @NonNull LinearLayout appIdButton,
      @NonNull LinearLayout appSecretButton, @NonNull LinearLayout dataBackupButton,
      @NonNull LinearLayout dataExportButton, @NonNull LinearLayout dataImportButton,
      @NonNull LinearLayout dataRecoveryButton, @NonNull LinearLayout imageButton,
      @NonNull LinearLayout languagesButton, @NonNull LinearLayout styleButton,
      @NonNull LinearLayout templateButton, @NonNull LinearLayout videoButton,
      @NonNull LinearLayout aboutLayout, @NonNull LinearLayout appInfoLayout,
      @NonNull LinearLayout databaseLayout, @NonNull LinearLayout displayLayout,
      @NonNull LinearLayout languagesLayout, @NonNull LinearLayout mediaLayout,
      @NonNull RelativeLayout settingTitleLayout, @NonNull ScrollView settingsScrollView,
      @NonNull TextView aboutIpText, @NonNull TextView aboutWifiText,
      @NonNull TextView appVersionText, @NonNull TextView appIdText,
      @NonNull TextView appSecretText, @NonNull TextView languageText) {
    this.rootView = rootView;
    this.newVersionIcon = newVersionIcon;
    this.aboutIpButton = aboutIpButton;
    this.aboutVersionButton = aboutVersionButton;
    this.aboutWifiButton = aboutWifiButton;
    this.appIdButton = appIdButton;
    this.appSecretButton = appSecretButton;
    this.dataBackupButton = dataBackupButton;
    this.dataExportButton = dataExportButton;
    this.dataImportButton = dataImportButton;
    this.dataRecoveryButton = dataRecoveryButton;
    this.imageButton = imageButton;
    this.languagesButton = languagesButton;
    this.styleButton = styleButton;
    this.templateButton = templateButton;
    this.videoButton = videoButton;
    this.aboutLayout = aboutLayout;
    this.appInfoLayout = appInfoLayout;
    this.databaseLayout = databaseLayout;
    this.displayLayout = displayLayout;
    this.languagesLayout = languagesLayout;
    this.mediaLayout = mediaLayout;
    this.settingTitleLayout = settingTitleLayout;
    this.settingsScrollView = settingsScrollView;
    this.aboutIpText = aboutIpText;
    this.aboutWifiText = aboutWifiText;
    this.appVersionText = appVersionText;
    this.appIdText = appIdText;
    this.appSecretText = appSecretText;
    this.languageText = languageText;
  }

  /**
   * Returns the same root object on every call, the view that bind received, which satisfies the
   * ViewBinding contract.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only entry point that creates views; bind alone works on a tree that already exists.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so inflate returns the layout root rather than
    // parent, and bind gets the RelativeLayout itself; a non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done here after inflation; with attachToParent true, parent must be non-null or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind runs, so a missing view throws after the tree is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break the code following the block knows
    // which view was absent.
    int id;
    // Labeled block used as an early exit: any failed lookup breaks out past the return, so
    // reaching the code after the block always means one required view was missing.
    missingId: {
      id = R.id.iv_new_version;
      // findChildViewById searches rootView's descendants for the ID and returns null when none
      // matches. Because checks run in this order, when several views are absent the first one in
      // the sequence is the one reported.
      ImageView newVersionIcon = ViewBindings.findChildViewById(rootView, id);
      if (newVersionIcon == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_about_ip;
      LinearLayout aboutIpButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutIpButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_about_version;
      LinearLayout aboutVersionButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_about_wifi;
      LinearLayout aboutWifiButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutWifiButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_appid;
      LinearLayout appIdButton = ViewBindings.findChildViewById(rootView, id);
      if (appIdButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_appsecret;
      LinearLayout appSecretButton = ViewBindings.findChildViewById(rootView, id);
      if (appSecretButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_data_backup;
      LinearLayout dataBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (dataBackupButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_data_export;
      LinearLayout dataExportButton = ViewBindings.findChildViewById(rootView, id);
      if (dataExportButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_data_import;
      LinearLayout dataImportButton = ViewBindings.findChildViewById(rootView, id);
      if (dataImportButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_data_recovery;
      LinearLayout dataRecoveryButton = ViewBindings.findChildViewById(rootView, id);
      if (dataRecoveryButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_image;
      LinearLayout imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_languages;
      LinearLayout languagesButton = ViewBindings.findChildViewById(rootView, id);
      if (languagesButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_style;
      LinearLayout styleButton = ViewBindings.findChildViewById(rootView, id);
      if (styleButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_template;
      LinearLayout templateButton = ViewBindings.findChildViewById(rootView, id);
      if (templateButton == null) {
        break missingId;
      }

      id = R.id.ll_btn_sysparam_video;
      LinearLayout videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      // From here the container layouts are resolved; they are required just like the buttons, so
      // removing any of them from the layout also makes bind fail.
      id = R.id.ll_sysparam_about;
      LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.ll_sysparam_appinfo;
      LinearLayout appInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (appInfoLayout == null) {
        break missingId;
      }

      id = R.id.ll_sysparam_database;
      LinearLayout databaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (databaseLayout == null) {
        break missingId;
      }

      id = R.id.ll_sysparam_display;
      LinearLayout displayLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayLayout == null) {
        break missingId;
      }

      id = R.id.ll_sysparam_languages;
      LinearLayout languagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (languagesLayout == null) {
        break missingId;
      }

      id = R.id.ll_sysparam_media;
      LinearLayout mediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      // Title bar and scroll view are looked up the same way; nothing here checks how they nest,
      // only that each ID exists somewhere under rootView.
      id = R.id.rl_setting_title;
      RelativeLayout settingTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingTitleLayout == null) {
        break missingId;
      }

      id = R.id.sv_settings;
      ScrollView settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

      // Text views resolved last; a missing tv_language, for example, is only detected after every
      // earlier lookup has succeeded.
      id = R.id.tv_about_ip;
      TextView aboutIpText = ViewBindings.findChildViewById(rootView, id);
      if (aboutIpText == null) {
        break missingId;
      }

      id = R.id.tv_about_wifi;
      TextView aboutWifiText = ViewBindings.findChildViewById(rootView, id);
      if (aboutWifiText == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.tv_appid;
      TextView appIdText = ViewBindings.findChildViewById(rootView, id);
      if (appIdText == null) {
        break missingId;
      }

      id = R.id.tv_appsecret;
      TextView appSecretText = ViewBindings.findChildViewById(rootView, id);
      if (appSecretText == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null, so every reference passed to the
      // constructor is a found view.
      return new FragmentSettingsBinding((RelativeLayout) rootView, newVersionIcon, aboutIpButton,
          aboutVersionButton, aboutWifiButton, appIdButton, appSecretButton, dataBackupButton,
          dataExportButton, dataImportButton, dataRecoveryButton, imageButton, languagesButton,
          styleButton, templateButton, videoButton, aboutLayout, appInfoLayout, databaseLayout,
          displayLayout, languagesLayout, mediaLayout, settingTitleLayout, settingsScrollView,
          aboutIpText, aboutWifiText, appVersionText, appIdText, appSecretText, languageText);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so a missing
    // tv_language produces a message ending in ":id/tv_language".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers of bind or inflate see a missing view as a
    // runtime exception, not a checked one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
