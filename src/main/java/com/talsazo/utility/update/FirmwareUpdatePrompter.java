/*
 * Provides an update prompter whose showPrompt does nothing, plus a dialog click listener. The
 * listener starts the download through the update proxy and shows its progress in a shared
 * progress dialog. The listener's entity, proxy and prompter fields, and the prompter's context,
 * must all be set before a click, because onClick and the download callbacks read them directly.
 */
package com.talsazo.utility.update;

import android.content.Context;
import android.content.DialogInterface;

import com.talsazo.utility.utils.HProgressDialogUtils;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

public class FirmwareUpdatePrompter implements IUpdatePrompter {
   public Context context;

   @Override
    public void showPrompt(final UpdateEntity entity, final IUpdateProxy proxy, PromptEntity promptEntity) {
    }

   /**
    * As a static nested class it holds no outer reference, so the prompter whose context the
    * dialog needs is passed in through a field.
    */
   static class DownloadClickListener implements DialogInterface.OnClickListener {
       public UpdateEntity entity;
       public IUpdateProxy proxy;
       public FirmwareUpdatePrompter prompter;

       @Override
       public void onClick(DialogInterface dialogInterface, int which) {
           // 开始下载，并显示下载进度框
           proxy.startDownload(entity, new OnFileDownloadListener() {
               @Override
               public void onStart() {
                   HProgressDialogUtils.show(prompter.context, "下载进度", false);
               }

               @Override
               public void onProgress(float fraction, long total) {
                   // The 0–1 fraction becomes a rounded percentage; for example, 0.456 gives 46.
                   int progress = Math.round(fraction * 100.0f);
                   HProgressDialogUtils.updateProgress(progress);

               }

               @Override
               public boolean onCompleted(File file) {
                   // The dialog is dismissed on completion here.
                   HProgressDialogUtils.dismiss();
                   return true;
               }

               @Override
               public void onError(Throwable throwable) {
                   // The error path also dismisses the dialog, so it does not stay open after a
                   // failed download.
                   HProgressDialogUtils.dismiss();

               }
           });
       }
   }
}
