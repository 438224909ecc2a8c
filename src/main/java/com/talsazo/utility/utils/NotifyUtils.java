package com.talsazo.utility.utils;

/**
 * 通知相关
 *
 */
public final class NotifyUtils {

}
