package com.talsazo.utility.utils;

/**
 * 状态栏相关工具
 *
 */
public class StatusBarUtils {

}
