/*
 * Hands out one shared fragment per bottom-navigation tab, creating each on first request and
 * returning the same object after that. getFragment maps a tab id to the devices, goods or setting
 * fragment and falls back to the devices fragment for any other id. The factory itself is a lazily
 * built singleton. The fragment fields are static, so every caller shares them.
 */
package com.talsazo.utility;

import androidx.fragment.app.Fragment;

/**
 * @desc: 创建实例工厂
 */
public class FragmentFactory {
    public static DevicesFragment devicesFragment = null;
    public static GoodsFragment goodsFragment = null;
    public static SettingFragment settingFragment = null;
    // 懒汉式
    public static FragmentFactory instance = null;

    public static FragmentFactory getInstance() {
        if (instance == null) {
            // 给类上锁
            synchronized (FragmentFactory.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a factory.
                if (instance == null) {
                    instance = new FragmentFactory();
                }
            }
        }
        return instance;
    }
    // 根据底部导航的id选择导航
    public Fragment getFragment(int currentTabId) {
        switch (currentTabId) {
            case R.id.tab_device:
                return getDevicesFragment();
            case R.id.tab_goods:
                return getGoodsFragment();
            case R.id.tab_setting:
                return getSettingFragment();
            default:
                return getDevicesFragment();
        }
    }

    public static Fragment getDevicesFragment(){
        if (devicesFragment == null) {
            devicesFragment = new DevicesFragment();
        }
        return devicesFragment;
    }
    public static Fragment getGoodsFragment(){
        if (goodsFragment == null) {
            goodsFragment = new GoodsFragment();
        }
        return goodsFragment;
    }
    public static Fragment getSettingFragment(){
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        return settingFragment;
    }
}
