/*
 * An upload task record: id, item code and name, plus nested picture and video objects, all
 * written into one JSONObject by toJson.
 */
package com.talsazo.utility.jsonperson;

import com.talsazo.utility.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传任务的信息对象
 */
public class TaskPerson {
    public String Id;//任务ID
    public String ItemCode;//商品编码
    public String ItemName;//商品名称
    public JSONObject LabelPicture;
    public JSONObject LabelVideo;

    public void setId(String id) {
        Id = id;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setLabelPicture(JSONObject labelPicture) {
        LabelPicture = labelPicture;
    }

    public void setLabelVideo(JSONObject labelVideo) {
        LabelVideo = labelVideo;
    }

    // region 拼接成JSON方法
    /**
     * 拼接成JSON
     * @return JSON
     */
    public JSONObject toJson() {
        JSONObject task = new JSONObject();

        try {
            task.put("Id", Id);
            task.put("ItemCode", ItemCode);
            task.put("ItemName", ItemName);
            // The nested objects go in as they are, and a null one leaves its key out.
            task.put("LabelPicture", LabelPicture);
            task.put("LabelVideo", LabelVideo);
        } catch (JSONException e) {
            // The returned object still holds the keys put before the failure.
            LogUtils.error(e.getMessage());
        }

        return task;
    }
    // endregion
}
