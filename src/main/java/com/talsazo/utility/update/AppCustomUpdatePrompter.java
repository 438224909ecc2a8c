/*
 * Shows the update library's default prompt unchanged, then sets a shared application flag
 * recording that an update was offered.
 */
package com.talsazo.utility.update;

import android.content.Context;

import com.talsazo.utility.InitApplication;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdatePrompter;

public class AppCustomUpdatePrompter extends DefaultUpdatePrompter {//定义一个自定义的弹窗，保持默认更新的功能
    public Context context;

    public AppCustomUpdatePrompter(Context context) {
        this.context = context;
    }

    @Override
    public void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        super.showPrompt(updateEntity, updateProxy, promptEntity);
        // The flag is set only after the default prompt has been shown.
        InitApplication.hasUpdate=true;
    }
}
