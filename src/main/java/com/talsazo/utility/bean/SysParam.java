/*
 * Persists one key and its value through LitePal; both fields are public and are set directly or
 * by the two-argument constructor.
 */
package com.talsazo.utility.bean;

import org.litepal.crud.LitePalSupport;

//系统参数
public class SysParam extends LitePalSupport {
    public String key_name;//键名
    public String Key_value;//键值

    //构造方法
    public SysParam() {
    }

    public SysParam(String key_name, String key_value) {
        this.key_name = key_name;
        this.Key_value = key_value;
    }
}
