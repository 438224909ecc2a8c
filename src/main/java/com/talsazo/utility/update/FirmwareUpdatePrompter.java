package com.talsazo.utility.update;

import android.content.Context;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

public class FirmwareUpdatePrompter implements IUpdatePrompter {
   public Context context;

   /**
    * Static accessor so FirmwareUpdatePrompter$1 can reach the prompter's context.
    */
   public static Context getContext(FirmwareUpdatePrompter prompter) {
       return prompter.context;
   }

   @Override
    public void showPrompt(final UpdateEntity entity, final IUpdateProxy proxy, PromptEntity promptEntity) {
    }
}
