package com.talsazo.utility.utils.ffmpeg;

/**
 * Progress and result of FileUtils.transcodeVideo, called on the transcoding thread.
 */
public interface ExecuteCallBack {

    /**
     * @param progress percent done, 0 to 100
     * @param time     milliseconds of the source converted so far
     */
    void onProgress(int progress, long time);

    /**
     * @param code    0
     * @param outPath the converted file
     */
    void onSuccess(int code, String outPath);

    /**
     * @param code    3
     * @param message why it failed
     */
    void onFailure(int code, String message);
}
