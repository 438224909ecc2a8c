/*
 * Holds a label picture's position, size, name, path and MD5, set through setters, and builds a
 * JSONObject whose keys match the field names.
 */
package com.talsazo.utility.jsonperson;

import com.talsazo.utility.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签图片和其他信息的Person对象
 */
public class LabelPicturePerson {
    // region 标签图片和其他信息
    public int Height, Width, X, Y;
    public String PictureName;//图片名称
    public String PicturePath;//图片路径
    public String PictureMD5;//图片MD5值
    // endregion

    // region 标签图片和其他信息中的Setter方法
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

    public void setPictureName(String pictureName) {
        PictureName = pictureName;
    }

    public void setPicturePath(String picturePath) {
        PicturePath = picturePath;
    }

    public void setPictureMD5(String pictureMD5) {
        PictureMD5 = pictureMD5;
    }
    // endregion

    // region 拼接成JSON方法
    /**
     * 拼接成JSON
     * @return JSON
     */
    public JSONObject toJson() {
        // Int fields never set are written as 0.
        JSONObject labelPicture = new JSONObject();

        try {
            labelPicture.put("Height", Height);
            labelPicture.put("Width", Width);
            labelPicture.put("X", X);
            labelPicture.put("Y", Y);
            // A null String removes the key instead of writing null, so unset name, path or MD5
            // leave their keys out.
            labelPicture.put("PictureName", PictureName);
            labelPicture.put("PicturePath", PicturePath);
            labelPicture.put("PictureMD5", PictureMD5);
        } catch (JSONException e) {
            // On failure, the keys already put stay in the returned object and the rest are
            // missing.
            LogUtils.error(e.getMessage());
        }

        return labelPicture;
    }
    // endregion
}
