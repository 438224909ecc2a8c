// Stand-in for XUpdate's IUpdateProxy (com.xuexiang.xupdate.proxy): what a prompter may do with
// the update check that found the update (its context, start the download).
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateProxy {
    Context getContext();

    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);
}
