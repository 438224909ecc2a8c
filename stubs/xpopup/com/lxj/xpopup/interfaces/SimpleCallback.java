/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: an XPopupCallback that does
 * nothing, for the app to override what it needs.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback implements XPopupCallback {

    @Override
    public void onDismiss(BasePopupView popupView) {
    }
}
