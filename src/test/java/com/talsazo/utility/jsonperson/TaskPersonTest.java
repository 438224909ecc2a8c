package com.talsazo.utility.jsonperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task file the device replays: its JSON shape as the jsonperson classes build it. */
@RunWith(RobolectricTestRunner.class)
public class TaskPersonTest {

    @Test
    public void taskJsonNestsPictureAndVideos() throws Exception {
        LabelPicturePerson picture = new LabelPicturePerson();
        picture.setWidth(800);
        picture.setHeight(640);
        picture.setY(640);
        picture.setPictureName("A1.jpg");
        picture.setPicturePath("files/test/A1.jpg");

        VideoPerson video = new VideoPerson();
        video.setVideoNo(1);
        video.setVideoName("A1_0.mp4");
        video.setVideoMD5("abc");
        VideoListPerson videos = new VideoListPerson();
        videos.setWidth(800);
        videos.setVideoList(new JSONArray().put(video.toJson()));

        TaskPerson task = new TaskPerson();
        task.setId("A1");
        task.setLabelPicture(picture.toJson());
        task.setLabelVideo(videos.toJson());
        JSONObject json = new JSONObject(task.toJson().toString());

        assertEquals("A1", json.getString("Id"));
        assertFalse(json.has("ItemName"));
        JSONObject label = json.getJSONObject("LabelPicture");
        assertEquals(640, label.getInt("Y"));
        assertEquals(0, label.getInt("X"));
        assertEquals("files/test/A1.jpg", label.getString("PicturePath"));
        assertFalse(label.has("PictureMD5"));
        JSONObject first = json.getJSONObject("LabelVideo").getJSONArray("VideoList").getJSONObject(0);
        assertEquals(1, first.getInt("VideoNo"));
        assertEquals("A1_0.mp4", first.getString("VideoName"));
    }
}
