/*
 * Stand-in for BottomBar (com.roughike.bottombar), which no registry serves: the listener that
 * BottomBar calls with the id of the selected tab.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {

    /** Called with the selected tab's id when the listener is set and each time another tab is picked. */
    void onTabSelected(int tabId);
}
