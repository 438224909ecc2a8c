// Stand-in for XUpdate's DefaultUpdatePrompter (com.xuexiang.xupdate.proxy.impl): an Android
// dialog with the new version's name and change notes; its update button starts the download
// through the update proxy (the app's IUpdateHttpService) and shows its progress. A forced update
// cannot be dismissed.
package com.xuexiang.xupdate.proxy.impl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

public class DefaultUpdatePrompter implements IUpdatePrompter {

    @Override
    public void showPrompt(final UpdateEntity updateEntity, final IUpdateProxy updateProxy, PromptEntity promptEntity) {
        final Context context = updateProxy.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("New version " + updateEntity.getVersionName())
                .setMessage(updateEntity.getUpdateContent())
                .setCancelable(!updateEntity.isForce())
                .setPositiveButton("Update", (dialog, which) -> download(context, updateEntity, updateProxy));
        if (!updateEntity.isForce()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    @SuppressWarnings("deprecation")
    private static void download(Context context, UpdateEntity updateEntity, IUpdateProxy updateProxy) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle(updateEntity.getVersionName());
        progress.setMax(100);
        progress.setCancelable(false);
        updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
            @Override
            public void onStart() {
                progress.show();
            }

            @Override
            public void onProgress(float fraction, long total) {
                progress.setProgress(Math.round(fraction * 100));
            }

            @Override
            public boolean onCompleted(File file) {
                progress.dismiss();
                return true;
            }

            @Override
            public void onError(Throwable throwable) {
                progress.dismiss();
            }
        });
    }
}
