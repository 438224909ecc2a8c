/*
 * Holds one video's number, name, path and MD5, and toJson writes them into a JSONObject using the
 * same key names.
 */
package com.talsazo.utility.jsonperson;

import com.talsazo.utility.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息的对象
 */
public class VideoPerson {
    public int VideoNo;//视频编号
    public String VideoName;//视频名称
    public String VideoPath;//视频路径
    public String VideoMD5;//视频MD5值

    public void setVideoNo(int videoNo) {
        VideoNo = videoNo;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }

    public void setVideoMD5(String videoMD5) {
        VideoMD5 = videoMD5;
    }

    // region 拼接成JSON方法
    /**
     * 拼接成JSON
     * @return JSON
     */
    public JSONObject toJson() {
        JSONObject video = new JSONObject();

        try {
            // VideoNo is written as 0 when never set.
            video.put("VideoNo", VideoNo);
            // Null strings remove their keys, so unset name, path or MD5 are left out of the
            // object.
            video.put("VideoName", VideoName);
            video.put("VideoPath", VideoPath);
            video.put("VideoMD5", VideoMD5);
        } catch (JSONException e) {
            LogUtils.error(e.getMessage());
        }

        return video;
    }
    // endregion
}
