package com.talsazo.utility.utils;

import com.xuexiang.xutil.data.BaseSPUtil;

/**
 * 配置文件存储
 *
 */
public class SettingSPUtils extends BaseSPUtil {
}
