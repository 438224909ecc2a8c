/*
 * Builds the set of files to upload for one device's task and writes the task description as a
 * JSON file. It loads the device and its template, then checks the client id. From the "good"
 * details it draws and saves a tag picture, and it looks up one video file for each "video"
 * detail. All of these go into a TaskPerson, which is serialized to a ".js" file named after the
 * client id. Each file to send is recorded as an UploadPerson with its remote path, size, MD5 and
 * local path. Every call clears and refills the one static uploadPersons list and returns that
 * same list, and currentTaskPath is set only when the whole build succeeds.
 */
package com.talsazo.utility.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talsazo.utility.bean.Device;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.bean.Template;
import com.talsazo.utility.dao.DeviceDao;
import com.talsazo.utility.dao.MediaDao;
import com.talsazo.utility.dao.TemplateDao;
import com.talsazo.utility.jsonperson.LabelPicturePerson;
import com.talsazo.utility.jsonperson.TaskPerson;
import com.talsazo.utility.jsonperson.UploadPerson;
import com.talsazo.utility.jsonperson.VideoListPerson;
import com.talsazo.utility.jsonperson.VideoPerson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;

public class TaskFileUtils {

    /**
     * Shared, reused result list: it is cleared at the start of each build, so a list returned
     * earlier changes on the next call. After a failed build it can still hold the entries added
     * before the failure.
     */
    public static  List uploadPersons = new ArrayList<>();
    /**
     * Remote path of the last task JSON that was built successfully; a failed build leaves the
     * previous value in place.
     */
    public static String currentTaskPath ;

    public static String remoteDir = "files/test/" ;
    public static String jsonSuffix = ".js";

    /**
     * Message for the most recent failure; each path that returns null sets it first and logs it.
     */
    public static String lastError;

    /**
     * Returns null on any missing device, template, client id, media record or local file, with
     * lastError explaining why. When needVideo is false, videos are still hashed and listed in the
     * JSON, but they get no upload entry.
     */
    public static List buildTaskUploads(long deviceId , boolean needVideo){

        uploadPersons.clear();
        Device device = DeviceDao.findDeviceById(deviceId) ;
        if(null==device){
            lastError = "Device does not exist : " +deviceId;
            LogUtils.i(lastError);
            return null;
        }
        Template template = TemplateDao.findTemplateByUuid(device.getTemplate_uuid());
        if(null==template){
            lastError = "Template does not exist : " +device.getTemplate_uuid();
            LogUtils.i(lastError);
            return null ;
        }

        String client_id = device.getClientid();
        if (TextUtils.isEmpty(client_id)) {
            lastError = "Client ID is empty " ;
            LogUtils.i(lastError);
            return null ;
        }
        // The client id names every generated file, for example client "C1" gives "C1.js",
        // "C1.jpg" and "C1_0.mp4".
        String jsonfileName = client_id + jsonSuffix ;

        TaskPerson taskPerson = new TaskPerson();
        taskPerson.setId(client_id);
        taskPerson.setItemName(client_id);
        taskPerson.setItemCode(client_id);
        //Picture
        int width = template.getTag_w();
        int height = template.getTag_h();
        int x = template.getTag_x();
        int y = template.getTag_y();
        // Tag layout comes from the template and is used only when there are "good" details to
        // draw.
        List<DeviceDetail> details = device.getDeviceDetails("good");
        if (details.size() > 0) {
            LabelPicturePerson labelPicture = new LabelPicturePerson();

            labelPicture.setWidth(width);
            labelPicture.setHeight(height);
            labelPicture.setX(x);
            labelPicture.setY(y);
            //Create a new picture
            Bitmap bmp = BitmapUtils.drawDeviceTagBitmap(device,details,false,true);
            if(null==bmp){
                lastError = "Create Tag picture error" ;
                LogUtils.i(lastError);
                return null;
            }

            String picturefilename = client_id + ".jpg";
            String pictureRemotePath = remoteDir+picturefilename;
            String destfile = FileUtils.saveBitmapToFile(bmp,picturefilename);
            if(TextUtils.isEmpty(destfile)){
                lastError = "Tag picture does not exist : " +pictureRemotePath;
                LogUtils.i(lastError);
                return null;
            }
            String pictureMd = FileUtils.getFileMd5(destfile);
            long pictureSize = FileUtils.getFileSize(destfile);
            // UploadPerson fields hold the remote path in the token, the file's MD5 in the url and
            // the local file path in the remark.
            UploadPerson picture = new UploadPerson("image");
            picture.setToken(pictureRemotePath);
            picture.setSize(pictureSize);
            picture.setUrl(pictureMd);
            picture.setRemark(destfile);
            uploadPersons.add(picture);

            labelPicture.setPictureName(picturefilename);
            labelPicture.setPicturePath(pictureRemotePath);
            labelPicture.setPictureMD5(pictureMd);
            taskPerson.setLabelPicture(labelPicture.toJson());

        }
        else{
            //Create a empty Picture
            LabelPicturePerson labelPicture = new LabelPicturePerson();
            labelPicture.setWidth(0);
            labelPicture.setHeight(0);
            labelPicture.setX(0);
            labelPicture.setY(0);
            labelPicture.setPictureName("");
            labelPicture.setPicturePath("");
            labelPicture.setPictureMD5("");
            taskPerson.setLabelPicture(labelPicture.toJson());
        }

        //Video
        details = device.getDeviceDetails("video");
        if (details.size() > 0) {
        width = template.getVedio_w();
        height = template.getVedio_h();
        x = template.getVedio_x();
        y = template.getVedio_y();
            VideoListPerson videoListPerson = new VideoListPerson();
            videoListPerson.setWidth(width);
            videoListPerson.setHeight(height);
            videoListPerson.setX(x);
            videoListPerson.setY(y);

            JSONArray videoList = new JSONArray();
            int videoNo = 0 ;
            // Index i is zero-based and gives the remote file name, while videoNo counts from one.
            // For example, the first detail becomes "C1_0.mp4" with video number 1.
            for (int i = 0; i < details.size(); i++) {

                long id = details.get(i).getLink_id();

                String remotePath = remoteDir + client_id + "_" + i + ".mp4";
                Media media = MediaDao.findMediaById(id);
                if(null==media){
                    lastError = "Media does not exist : " +id;
                    LogUtils.i(lastError);
                    return null ;
                }

                String fileName = media.getFilename() ;
                // The media record only supplies a file name, and the actual file must already
                // exist under "videos" for its size and MD5 to be computed.
                String srcPath = FileUtils.getExistingFilePath("videos",fileName);
                if(TextUtils.isEmpty(srcPath)){

                    lastError = "Video file does not exist : " +media.getName();
                    LogUtils.i(lastError);
                    return null ;
                }
                String videoMd = FileUtils.getFileMd5(srcPath);
                long videoSize = FileUtils.getFileSize(srcPath);
                UploadPerson video = new UploadPerson("video");
                video.setToken(remotePath);
                video.setSize(videoSize);
                video.setUrl(videoMd);
                video.setRemark(srcPath);
                if(needVideo){
                    uploadPersons.add(video);
                }
                VideoPerson videoPerson = new VideoPerson();

                videoPerson.setVideoNo(++videoNo);
                videoPerson.setVideoName(client_id + "_" + i + ".mp4");
                videoPerson.setVideoPath(remotePath);
                videoPerson.setVideoMD5(videoMd);

                videoList.put(videoPerson.toJson());
            }
            videoListPerson.setVideoList(videoList);
            taskPerson.setLabelVideo(videoListPerson.toJson());
        }
        else{
            // Without video details an empty video list with zero geometry is still written,
            // mirroring the picture case.
            VideoListPerson videoListPerson = new VideoListPerson();
            videoListPerson.setWidth(0);
            videoListPerson.setHeight(0);
            videoListPerson.setX(0);
            videoListPerson.setY(0);

            videoListPerson.setVideoList(new JSONArray());
            taskPerson.setLabelVideo(videoListPerson.toJson());
        }
        String taskJson = taskPerson.toJson().toString() ;
        // The serialized text has its escape sequences, such as a backslash before a slash,
        // replaced by plain characters, and this unescaped form is what gets written to the file.
        String unescapedJson = StringEscapeUtils.unescapeJava(taskJson);
        LogUtils.i("taskJson json = " + taskJson);
        LogUtils.i("taskJson unescapedJson = " + unescapedJson);

        FileUtils.writeTextToFile(unescapedJson,jsonfileName);
        String jsonRemotePath = remoteDir+jsonfileName ;

        // The written file is located again under "tasks", and an empty result is treated as
        // failure. The size and MD5 sent are taken from that file, not from the string.
        String jsonfilePath = FileUtils.getExistingFilePath("tasks",jsonfileName);
        if(TextUtils.isEmpty(jsonfilePath)){
            lastError = "Json file does not exist : " + jsonfileName;
            LogUtils.i(lastError);
            return null ;
        }
        long jsonfileSize = FileUtils.getFileSize(jsonfilePath);
        String jsonfileMd = FileUtils.getFileMd5(jsonfilePath);
        UploadPerson jsonfile = new UploadPerson("task");
        jsonfile.setToken(jsonRemotePath);
        jsonfile.setSize(jsonfileSize);
        jsonfile.setUrl(jsonfileMd);
        jsonfile.setRemark(jsonfilePath);
        // The task JSON is added last, after the picture and any videos.
        uploadPersons.add(jsonfile);

        currentTaskPath = jsonRemotePath;
        return uploadPersons ;
    }

    public static String getCurrentTaskPath(){

        return currentTaskPath ;
    }

}
