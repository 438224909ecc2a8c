/*
 * Holds a label video area's position and size plus a JSON array of videos, and toJson writes them
 * into one JSONObject under the field names.
 */
package com.talsazo.utility.jsonperson;

import com.talsazo.utility.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签视频和其他信息的Person对象
 */
public class VideoListPerson {
    // region 标签视频和其他信息
    public int Height, Width, X, Y;
    public JSONArray VideoList;
    // endregion

    // region 标签视频和其他信息中的Setter方法
    public void setHeight(int height) {
        Height = height;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public void setX(int x) {
        X = x;
    }

    public void setY(int y) {
        Y = y;
    }

    public void setVideoList(JSONArray videoList) {
        VideoList = videoList;
    }
    // endregion

    // region 拼接成JSON方法
    /**
     * 拼接成JSON
     * @return JSON
     */
    public JSONObject toJson() {
        JSONObject labelVideo = new JSONObject();

        try {
            // Int fields never set are written as 0.
            labelVideo.put("Height", Height);
            labelVideo.put("Width", Width);
            labelVideo.put("X", X);
            labelVideo.put("Y", Y);
            // A null VideoList leaves the key out rather than writing null.
            labelVideo.put("VideoList", VideoList);
        } catch (JSONException e) {
            // Keys put before the failure remain in the returned object.
            LogUtils.error(e.getMessage());
        }

        return labelVideo;
    }
    // endregion
}
