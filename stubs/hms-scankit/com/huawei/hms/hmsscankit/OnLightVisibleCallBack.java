// Stand-in for HMS Scan Kit's OnLightVisibleCallBack (com.huawei.hms.hmsscankit): whether the torch
// button should show (dark scene).
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
