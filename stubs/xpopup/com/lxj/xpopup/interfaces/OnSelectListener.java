/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the listener of the list popups.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {

    /** Called with the position and text of the item the user picked. */
    void onSelect(int position, String text);
}
