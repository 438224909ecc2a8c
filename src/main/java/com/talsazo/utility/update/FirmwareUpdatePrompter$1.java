package com.talsazo.utility.update;

import android.content.DialogInterface;

import com.talsazo.utility.utils.HProgressDialogUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

/**
 * Dialog click handler that starts the download and mirrors it in the HProgressDialogUtils dialog;
 * entity, proxy and prompter must be set before the click.
 */
class FirmwareUpdatePrompter$1 implements DialogInterface.OnClickListener {
    public UpdateEntity entity;
    public IUpdateProxy proxy;
    public FirmwareUpdatePrompter prompter;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 开始下载，并显示下载进度框
        proxy.startDownload(entity, new OnFileDownloadListener() {
            @Override
            public void onStart() {
                HProgressDialogUtils.show(FirmwareUpdatePrompter.getContext(FirmwareUpdatePrompter$1.this.prompter), "下载进度", false);
            }

            @Override
            public void onProgress(float v, long l) {
                // Fraction 0..1 to a whole percent, e.g. 0.456 gives 46.
                int progress = Math.round(v * 100.0f);
                HProgressDialogUtils.updateProgress(progress);

            }

            @Override
            public boolean onCompleted(File file) {
                // The dialog is dismissed on both completion and error, so it never outlives the
                // download.
                HProgressDialogUtils.dismiss();
                return true;
            }

            @Override
            public void onError(Throwable throwable) {
                HProgressDialogUtils.dismiss();

            }
        });
    }
}
