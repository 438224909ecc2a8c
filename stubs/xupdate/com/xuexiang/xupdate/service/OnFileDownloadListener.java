// Stand-in for XUpdate's OnFileDownloadListener (com.xuexiang.xupdate.service): progress of an
// update download; onCompleted returns true to have the downloaded file installed.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    /**
     * progress: fraction done (0..1); total: bytes.
     */
    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
