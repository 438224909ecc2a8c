/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the options that XPopup.Builder
 * collects and hands to the popup it shows.
 */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {

    /** The view an attach popup is placed at. */
    public View atView;
    public XPopupCallback xPopupCallback;
    /** Corner radius of the popup's card, in dp. */
    public float borderRadius = 15f;
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
}
