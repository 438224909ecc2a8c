/*
 * Holds four visibility flags and renders them as a "force-hide" JSON fragment whose values are
 * the 0 or 1 codes the getters produce.
 */
package com.talsazo.utility.person;

public class PanelDisplayPerson {

    /**
     * The fields default to false, so an object with no setter calls renders every code as 1.
     */
    public boolean bottomStatusBar;
    public boolean systemStatusPanel;
    public boolean topMessageBar;
    public boolean deviceQr;

    //The getters report 0 when the flag is set and 1 when it is not.
    public int getBottomStatusBar() {
        if (bottomStatusBar)
            return 0;
        else
            return 1;

    }

    public int getDeviceQr() {
        if (deviceQr) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getSystemStatusPanel() {
        if (systemStatusPanel) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getTopMessageBar() {
        if (topMessageBar) {
            return 0;
        } else {
            return 1;
        }

    }

    public void setBottomStatusBar(boolean bottomStatusBar) {
        this.bottomStatusBar = bottomStatusBar;
    }

    public void setDeviceQr(boolean deviceQr) {
        this.deviceQr = deviceQr;
    }

    public void setSystemStatusPanel(boolean systemStatusPanel) {
        this.systemStatusPanel = systemStatusPanel;
    }

    public void setTopMessageBar(boolean topMessageBar) {
        this.topMessageBar = topMessageBar;
    }

    @Override
    public String toString() {
        // For example, with only bottomStatusBar set this gives
        // "force-hide":{"BottomStatusBar":0,"SystemStatusPanel":1,"TopMessageBar":1,"DeviceQR":1};
        // the codes are bare numbers, not JSON booleans.
        return "\"force-hide\":" + "{\"BottomStatusBar\":" + getBottomStatusBar() + "," + "\"SystemStatusPanel\":" + getSystemStatusPanel() + "," + "\"TopMessageBar\":" + getTopMessageBar() + "," + "\"DeviceQR\":" + getDeviceQr() + "}";
    }
}
