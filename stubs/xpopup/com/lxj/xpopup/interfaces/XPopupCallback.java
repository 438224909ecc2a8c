/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the callback a popup calls
 * about its life.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Has only onDismiss: XPopup's XPopupCallback also has other life-cycle hooks, such as onCreated,
 * onShow and beforeDismiss.
 */
public interface XPopupCallback {

    /** Called once the popup has been dismissed (by dismiss(), back or a touch outside it). */
    void onDismiss(BasePopupView popupView);
}
