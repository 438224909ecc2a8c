/*
 * Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: BaseSPUtil, the base of the
 * app's SettingSPUtils (whose members are static; nothing creates one). Only the constructor that
 * the subclass needs is here.
 */
package com.xuexiang.xutil.data;

public class BaseSPUtil {

    public BaseSPUtil() {
    }
}
