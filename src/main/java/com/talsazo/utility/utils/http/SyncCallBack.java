package com.talsazo.utility.utils.http;

/**
 * Progress and results of SyncDeviceUtils. The calls come from the sync thread or the request
 * thread, never from the main thread, so implementors hand them to a Handler.
 */
public interface SyncCallBack {

    /**
     * A step started or finished well, e.g. 501 asking the device, 302 a file uploaded, 102 the
     * task replayed.
     */
    void onStatus(int code, String msg);

    /**
     * A step failed, e.g. 403 no Wi-Fi, 503 the device did not answer, 305 the upload was refused.
     */
    void onError(int code, String msg);

    /**
     * A failure with a title of its own (code 104: the device did not accept the task).
     */
    void onDetailedError(int code, String title, String msg);
}
