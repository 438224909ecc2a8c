/*
 * Shows one image or video record, which is either loaded by id for viewing and editing or created
 * fresh in add mode. From this screen the user can pick a file, rename it, describe it, save it,
 * delete it or open it. onCreate reads the intent extras and then calls initView,
 * bindClickListeners and initData in that order, and initData ends in refreshUi. A picked image is
 * read directly in onActivityResult. A picked video is transcoded on a worker thread whose
 * callbacks post Messages to messageHandler, which updates the record on the main thread. The
 * dataModified flag is set only through refreshUi and gates both saving and the exit confirmation
 * on back.
 */
package com.talsazo.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.talsazo.utility.base.BaseActivity;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.dao.DeviceDetailDao;
import com.talsazo.utility.dao.GoodsDetailDao;
import com.talsazo.utility.dao.MediaDao;
import com.talsazo.utility.dialog.SingleEditDialog;
import com.talsazo.utility.utils.BitmapUtils;
import com.talsazo.utility.utils.ByteUtils;
import com.talsazo.utility.utils.FileUtils;
import com.talsazo.utility.utils.LogUtils;
import com.talsazo.utility.utils.SignUtils;
import com.talsazo.utility.utils.ToastUtils;
import com.talsazo.utility.utils.ffmpeg.ExecuteCallBack;
import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.annotation.Permission;
import com.xuexiang.xutil.app.IntentUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.litepal.LitePal;

/**
 * Every button and row tap is routed to one onClick, dispatched by view id. The media type id (1
 * image, 2 video) selects folders, titles, pickers and viewers throughout.
 */
public class MediaDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds 1 from the moment a transcode starts, 0 after it succeeds and 3 after it fails. It is
     * written by onActivityResult and messageHandler.
     */
    public int convertState;
    /**
     * Static and set in onCreate to the application instance. It is used for string lookups and as
     * the Glide context.
     */
    public static Context appContext;
    /**
     * Self reference set in onCreate so that anonymous listeners can pass the activity as a dialog
     * or popup context.
     */
    public MediaDetailActivity activity;
    public ScrollView scrollView;
    public LinearLayout nameLayout;
    public LinearLayout descLayout;
    public TextView titleView;
    public TextView nameView;
    public TextView descView;
    public TextView sizeView;
    public TextView widthView;
    public TextView heightView;
    public TextView chooseButton;
    public TextView saveButton;
    public ImageView playButton;
    public ImageView mediaView, logoView;
    public FloatingActionButton scrollTopButton;
    public ImageView backButton;
    public ImageView moreButton;
    public SingleEditDialog editDialog;

    /**
     * Taken from the "media_id" extra and -1 when that extra is absent; initData reads it only in
     * edit mode.
     */
    public long mediaId;
    /**
     * Taken from the "isAdd" extra, false by default. It decides whether a new Media is built or
     * an existing one is loaded, and which buttons refreshUi shows.
     */
    public boolean isAddMode;
    public Media media;
    public Bitmap thumbnailBitmap = null;
    /**
     * Path on disk of the picked image, or of the transcoded video once transcoding succeeds. It
     * is reset to "" whenever reading fails, so saveMedia in add mode then skips the copy.
     */
    public String realFilePath;
    /**
     * Random base name made once per screen in onCreate. The stored file is this base plus an
     * extension, for example base + ".mp4" for a transcoded video.
     */
    public String tempFileBase;
    public String mediaType;
    /**
     * Set to tempFileBase plus the source extension in saveMedia, or plus ".mp4" before
     * transcoding. It becomes the record's filename only after a successful copy.
     */
    public String targetFileName;
    /**
     * True while the on-screen record differs from what was last saved or loaded. Only refreshUi
     * writes it.
     */
    public boolean dataModified;
    /**
     * Taken from the "media_type" extra with a default of 1; 1 means image and 2 means video.
     */
    public int mediaTypeId;

    //execute回调接口
    public ExecuteCallBack convertCallBack = new ExecuteCallBack() {
        //执行进度回调
        @Override
        public void onProgress(int progress, long time) {
            Message message = new Message();
            message.arg1 = progress;
            message.what = 2;
            messageHandler.sendMessage(message);
        }

        //执行成功回调
        @Override
        public void onSuccess(int code, String outPath) {
            Message message = new Message();
            message.obj = outPath;
            message.what = code;
            messageHandler.sendMessage(message);
        }

        //执行失败回调
        @Override
        public void onFailure(int code, String message) {
            Message msg = new Message();
            msg.obj = message;
            msg.what = code;
            messageHandler.sendMessage(msg);
        }

    };
    /**
     * Built while the activity is constructed, so it dispatches on the main thread. This lets
     * transcoding results safely update media, realFilePath and the views.
     */
    public Handler messageHandler = new NoLeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FileUtils.TRANSCODE_SUCCESS:
                    //转码成功
                    convertState = 0;
                    // The transcoded output replaces the picked path, so a later saveMedia copies
                    // the converted file rather than the original.
                    realFilePath = (String) msg.obj;
                    if (convertState == 0) {
                        LogUtils.i("转码成功");
                        try {

                            // Size, dimensions and thumbnail are all taken from the converted
                            // file, not from the source the user picked.
                            long size = new File(realFilePath).length();
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(realFilePath);
                            thumbnailBitmap = retriever.getFrameAtTime(-1);
                            if (thumbnailBitmap != null) {

                                // The thumbnail stored on the record is the PNG byte array that
                                // BitmapUtils builds from the frame, with 300 as its size
                                // argument.
                                byte[] buffer = BitmapUtils.scaleToPngBytes(thumbnailBitmap, 300);
                                media.setThumbnail(buffer);
                                media.setSize(size);
                                media.setWidth(thumbnailBitmap.getWidth());
                                media.setHeight(thumbnailBitmap.getHeight());
                                media.setName(FileUtils.getFileNameWithoutExtension(realFilePath));
                                // Passing true marks the record modified, so the save button
                                // appears.
                                refreshUi(true);
                            } else {
                                // With no frame the path is cleared, so saving in add mode stores
                                // the record without any file.
                                realFilePath = "";
                            }
                        } catch (Exception e) {
                            LogUtils.printException(e);
                            realFilePath = "";
                        }
                    }
                    // The progress dialog shown by message 1 is closed whether or not the frame
                    // could be read.
                    ToastUtils.dismissDialog();
                    break;
                // Posted by onActivityResult right after the transcoding thread starts, to open
                // the progress dialog.
                case 1:
                    //开始转码
                    convertState = 1;
                    ToastUtils.showProgressDialog(activity, "", "");
                    break;
                case 2:
                    //转码中
                    ToastUtils.updateDialogText("", String.format(getString(R.string.msg_converting_video), msg.arg1));
                    break;
                case FileUtils.TRANSCODE_FAILURE:
                    //转码失败
                    convertState = 3;
                    ToastUtils.dismissDialog();
                    // The error dialog shows the failure text carried in obj.
                    ToastUtils.showErrorDialog(activity, InitApplication.getInstance().getString(R.string.error_update_check_error), "" + msg.obj);
                    break;
            }


        }
    };

    /**
     * Keeps the activity only through a WeakReference and adds no behaviour of its own. The
     * subclass in messageHandler overrides handleMessage.
     */
    public static class NoLeakHandler extends Handler {
        public WeakReference activityRef;

        private NoLeakHandler(MediaDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
    /**
     * 弹窗点击事件
     */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_single_cancel:
                    editDialog.dismiss();
                    break;
                case R.id.btn_dialog_single_save:
                    int type = editDialog.getType();
                    String inputText = editDialog.inputField.getText().toString().trim();
                    // Blank or whitespace-only input leaves the dialog open and the record
                    // unchanged.
                    if (inputText.isEmpty()){
                        return;
                    }
                    switch (type) {
                        case R.id.ll_media_desc:
                            media.setDesc(inputText);
                            break;
                        case R.id.ll_media_name:
                            media.setName(inputText);
                            break;
                        default:
                            break;
                    }
                    editDialog.dismiss();
                    // Marks the record modified so the save button appears.
                    refreshUi(true);
                    break;
            }
        }
    };
    /**
     * On drag, shows the scroll-to-top button once the scroll offset passes 50 and hides it near
     * the bottom. Example: with content 2000 tall, view 800 and offset 1200, the distance is 800,
     * which is at most 820, so the button is hidden. Returning false leaves the touch for the
     * ScrollView to handle.
     */
    public View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 获取滚动条的当前位置
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int top = scrollView.getScrollY();
                int height = scrollView.getHeight();
                if (top > 50) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }else {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
                // 滚动到底部时隐藏按钮
                int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                int distanceToBottom = scrollViewMeasuredHeight - top;
                if (distanceToBottom <= height + 20) {
                    scrollTopButton.setVisibility(View.INVISIBLE);
                }
            }
            return false;
        }

    };

    /**
     * 展示删除确认弹窗
     */
    private void showDeleteDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(appContext.getString(R.string.msg_ask_delete))
                .setContentText("")
                .setConfirmText(appContext.getString(R.string.caption_btn_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        try {
                            LitePal.delete(Media.class, media.getId());
                            String folderName = "images";
                            switch (media.getType()) {
                                case "image":
                                    folderName = "images";
                                    break;
                                case "video":
                                    folderName = "videos";
                                    break;
                            }
                            // The file path is looked up after the row is deleted, using the
                            // filename still held in memory.
                            String filePath = FileUtils.getExistingFilePath(folderName, media.getFilename());
                            FileUtils.deleteFile(filePath);
                        } catch (Exception e) {
                            LogUtils.d(e.getMessage());
                        }
                        finish();
                    }
                })
                .setCancelButton(appContext.getString(R.string.caption_btn_cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();

    }

    /**
     * 绑定按钮点击事件
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        mediaView.setOnClickListener(this);
        scrollTopButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
    }

    /**
     * 保存数据到数据库
     */
    private void saveMedia() {
        if (TextUtils.isEmpty(media.getName())) {
            ToastUtils.showErrorDialog(activity, "", appContext.getString(R.string.warning_no_name_set));
            return;
        }
        // In add mode the picked file is copied into the images or videos store under tempFileBase
        // plus its extension. The record is saved only if that copy succeeds or there was no file
        // to copy; a failed copy shows an error and keeps the edits. In edit mode the record is
        // saved with no file work.
        boolean copied = false;
        if (isAddMode) {
            copied = true;
            if (!TextUtils.isEmpty(realFilePath)) {
                LogUtils.infoWithTag("onActivityResult", "realFilePath = " + realFilePath);
                String extname = FileUtils.getFileExtension(realFilePath);
                targetFileName = tempFileBase + extname;
                switch (mediaTypeId) {
                    case 1:
                        // 图片
                        copied = FileUtils.copyToImages(realFilePath, targetFileName);
                        LogUtils.infoWithTag("onActivityResult", "copyImage = " + copied);
                        break;
                    case 2:
                        // 视频
                        copied = FileUtils.copyToVideos(realFilePath, targetFileName);
                        LogUtils.infoWithTag("onActivityResult", "copyVideo = " + copied);
                        break;
                }
            }
            if (copied) {
                // The filename is set only once the copy has been accepted, so the record never
                // points at a file that failed to copy.
                media.setFilename(targetFileName);
                media.save();
            } else {
                ToastUtils.showErrorDialog(activity, "", appContext.getString(R.string.msg_import_failed));
                return;
            }
        } else {
            media.save();
        }
        ToastUtils.showSuccessDialog(activity, "", appContext.getString(R.string.msg_save_successful));

        // Passing false clears dataModified, which hides save and, in edit mode, shows the more
        // menu again.
        refreshUi(false);
    }

    /**
     * 刷新ui
     *
     * @param hasModified 是否有改动
     */
    private void refreshUi(boolean hasModified) {
        if (media == null) {
            return;
        }
        // This is the only place dataModified changes, so every edit path must go through here.
        dataModified = hasModified;
        nameView.setText(media.getName());
        descView.setText(media.getDesc());
        widthView.setText("" + media.getWidth());
        heightView.setText("" + media.getHeight());
        sizeView.setText(ByteUtils.formatSize(media.getSize()));
        String existingFilePath;
        byte[] thumbnailBuffer;
        if (isAddMode) {
            if (hasModified) {
                chooseButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            } else {
                chooseButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                chooseButton.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setText(media.getName());
            chooseButton.setVisibility(View.GONE);
            if (hasModified) {
                saveButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }
        }
        // In edit mode, if the stored file is gone, the thumbnail is cleared and saved, and the
        // method returns before any image is shown. The text fields were already filled above.
        if (!isAddMode) {
            // 文件已不存在时清除缩略图
            switch (mediaTypeId) {
                case 1:
                    existingFilePath = FileUtils.getExistingFilePath("images", media.getFilename());
                    if (existingFilePath == null) {
                        media.setThumbnail(null);
                        media.save();
                        return;
                    }
                    break;
                case 2:
                    existingFilePath = FileUtils.getExistingFilePath("videos", media.getFilename());
                    if (existingFilePath == null) {
                        media.setThumbnail(null);
                        media.save();
                        return;
                    }
                    break;
            }
        }
        // The stored bytes are decoded and given to Glide. If they are missing or cannot be
        // decoded, the view keeps whatever it showed before.
        thumbnailBuffer = media.getThumbnail();
        if (thumbnailBuffer != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnailBuffer, 0, thumbnailBuffer.length);
            if (bitmap != null) {
                Glide.with(appContext).load(bitmap).into(mediaView);
            }
        }
    }

    /**
     * @param type 1 图片 2 视频
     */
    @Permission("android.permission-group.STORAGE")
    private void chooseFile(int type) {
        switch (type) {
            case 1:
                Intent photoPickerIntent = IntentUtils.getDocumentPickerIntent("image/*");
                startActivityForResult(photoPickerIntent, 1365);
                break;
            case 2:
                Intent videoPickerIntent = IntentUtils.getDocumentPickerIntent("video/*");
                startActivityForResult(videoPickerIntent, 1638);
                break;
        }
    }

    /**
     * Add mode builds an empty Media typed "image" or "video" from mediaTypeId, and edit mode
     * loads the row by mediaId. Either way the screen starts unmodified.
     */
    private void initData() {
        if (isAddMode) {
            switch (mediaTypeId) {
                case 1:
                    mediaType = "image";
                    break;
                case 2:
                    mediaType = "video";
                    break;
            }
            media = new Media();
            media.setType(mediaType);
        } else {
            media = MediaDao.findMediaById(mediaId);
        }
        refreshUi(false);
    }

    /**
     * The scroll-to-top button starts GONE. The title and logo depend on both type and mode, and
     * the play overlay is shown only for video.
     */
    private void initView() {
        scrollView = findViewById(R.id.sv_media_detail);
        nameLayout = findViewById(R.id.ll_media_name);
        descLayout = findViewById(R.id.ll_media_desc);
        titleView = findViewById(R.id.tv_media_titel);
        nameView = findViewById(R.id.tv_media_name);
        descView = findViewById(R.id.tv_media_desc);
        sizeView = findViewById(R.id.tv_media_size);
        widthView = findViewById(R.id.tv_media_width);
        heightView = findViewById(R.id.tv_media_height);

        scrollTopButton = findViewById(R.id.fb_scroll_top);
        scrollTopButton.setVisibility(View.GONE);
        backButton = findViewById(R.id.iv_media_detail_back);
        moreButton = findViewById(R.id.iv_media_detail_more);
        chooseButton = findViewById(R.id.tv_media_detail_choose);
        saveButton = findViewById(R.id.tv_media_detail_save);
        mediaView = findViewById(R.id.iv_media_view);
        playButton = findViewById(R.id.iv_media_view_play);
        logoView = findViewById(R.id.iv_media_detail_logo);


        switch (mediaTypeId) {
            case 1:
                if (isAddMode) {
                    titleView.setText(appContext.getString(R.string.title_add_picture));
                } else {
                    titleView.setText(appContext.getString(R.string.title_picture_detail));
                }
                logoView.setImageResource(R.drawable.ic_page_picture);
                playButton.setVisibility(View.GONE);
                break;
            case 2:
                if (isAddMode) {
                    titleView.setText(appContext.getString(R.string.title_add_video));
                } else {
                    titleView.setText(appContext.getString(R.string.title_video_detail));
                }
                logoView.setImageResource(R.drawable.ic_page_video);
                playButton.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * 处理删除事件
     */
    public void confirmDelete() {
        List goodDetails = GoodsDetailDao.findGoodDetailsByText(media.getId());
        List videoDetails = DeviceDetailDao.findVideoDetails(media.getId());
        String itemTitle = appContext.getString(R.string.item_title_picture);
        switch(media.getType()){
            case "image":
                itemTitle = appContext.getString(R.string.item_title_picture);
                break;
            case "video":
                itemTitle = appContext.getString(R.string.item_title_videos);
                break;
        }
        // Either kind of reference alone is enough to block the delete.
        if (goodDetails.size() > 0 || videoDetails.size() > 0) {
            ToastUtils.showErrorDialog(activity, "", String.format(appContext.getString(R.string.warning_not_delete),itemTitle));
        } else {
            showDeleteDialog();
        }

    }

    /**
     * 返回处理事件
     */
    public void handleBack() {
        if (dataModified) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(appContext.getString(R.string.msg_data_has_modified))
                    .setContentText("")
                    .setConfirmText(appContext.getString(R.string.caption_btn_cancel))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelButton(appContext.getString(R.string.caption_btn_exit), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();


                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
            pDialog.show();
        } else {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * A one-entry popup attached to the tapped view; position 0 is delete and starts the reference
     * check in confirmDelete.
     */
    public void showMorePopup(View view) {
        new XPopup.Builder(activity)
            .atView(view)
            .asAttachList(new String[]{appContext.getString(R.string.menu_delete)},
                    new int[]{R.drawable.ic_menu_del},
                    new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            if (position == 0) {
                                confirmDelete();
                            }
                        }
                    })
                .setContentGravity(Gravity.LEFT)
            .show();
    }

    /**
     * The id becomes the dialog type that dialogClickListener switches on. Each call creates a new
     * dialog and replaces editDialog, so the listener always acts on the latest one.
     */
    public void showEditDialog(int id, int inputType, int maxLength, String title, String content) {
        editDialog = new SingleEditDialog(dialogClickListener, id, inputType, maxLength, title, content);
        editDialog.show(getSupportFragmentManager(), "myDialog2");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.infoWithTag("onActivityResult", "" + resultCode);
        switch (resultCode) {
            case RESULT_OK:
                thumbnailBitmap = null;
                long size;
                switch (requestCode) {
                    case 1638:
                        // 选择视频
                        try {
                            // The returned Uri is turned into a file path. Any exception here, or
                            // later in this branch, clears realFilePath.
                            realFilePath = FileUtils.getRealPathFromUri(InitApplication.getInstance(), data.getData());
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(realFilePath);
                            thumbnailBitmap = retriever.getFrameAtTime(-1);
                            // The first frame is read only to pick the target resolution: 960 when
                            // the frame is taller than wide, otherwise 540. The frame is then
                            // dropped, and the stored metadata comes from the transcoded file once
                            // TRANSCODE_SUCCESS arrives.
                            int resolution = 540;
                            // Only a frame taller than it is wide selects 960.
                            if (thumbnailBitmap != null && thumbnailBitmap.getWidth() < thumbnailBitmap.getHeight() && thumbnailBitmap.getWidth() < thumbnailBitmap.getHeight()) {
                                resolution = 960;
                            }
                            thumbnailBitmap = null;
                            // The output is always named with ".mp4", whatever the source format.
                            targetFileName = tempFileBase + ".mp4";
                            int finalResolution = resolution;
                            // Transcoding runs off the main thread. Its progress and result come
                            // back only through convertCallBack and messageHandler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    FileUtils.transcodeVideo(finalResolution, realFilePath, targetFileName, convertCallBack);
                                }
                            }).start();
                            convertState = 1;
                            // Message 1 opens the progress dialog that the later progress messages
                            // update.
                            messageHandler.sendEmptyMessage(1);


                        } catch (Exception e) {
                            LogUtils.printException(e);
                            realFilePath = "";
                        }


                        break;
                    case 1365:
                        // 选择图片
                        try {
                            realFilePath = FileUtils.getRealPathFromUri(InitApplication.getInstance(), data.getData());
                            // Size comes from the file on disk, and width and height from the
                            // fully decoded bitmap.
                            size = new File(realFilePath).length();
                            thumbnailBitmap = BitmapFactory.decodeFile(realFilePath);
                            if (thumbnailBitmap != null) {
                                byte[] buffer = BitmapUtils.scaleToPngBytes(thumbnailBitmap, 300);
                                media.setThumbnail(buffer);
                                media.setSize(size);
                                media.setWidth(thumbnailBitmap.getWidth());
                                media.setHeight(thumbnailBitmap.getHeight());
                                // The name is taken from the file name without its extension and
                                // overwrites any name typed earlier.
                                media.setName(FileUtils.getFileNameWithoutExtension(realFilePath));
                                refreshUi(true);
                            } else {
                                realFilePath = "";
                            }
                        } catch (Exception e) {
                            LogUtils.printException(e);
                            realFilePath = "";
                        }

                        break;
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_media_detail_back:
                handleBack();
                break;
            case R.id.iv_media_detail_more:
                showMorePopup(v);
                break;
            case R.id.tv_media_detail_choose:
                // The chooser call goes through XAOP so the storage permission is handled before
                // chooseFile runs.
                XAOP.permission(this, "chooseFile", () -> chooseFile(mediaTypeId));
                break;
            case R.id.fb_scroll_top:
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollTopButton.setVisibility(View.GONE);
                break;
            case R.id.tv_media_detail_save:
                // Save does nothing unless there are unsaved changes.
                if (dataModified)
                    saveMedia();
                break;
            // The name is edited with a maximum length of 100 and the description with 200.
            case R.id.ll_media_name:
                // The name is edited with a length of 100; the description uses 200.
                showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 100, appContext.getString(R.string.item_title_name), media.getName());
                break;
            case R.id.ll_media_desc:
                showEditDialog(v.getId(), InputType.TYPE_CLASS_TEXT, 200, appContext.getString(R.string.item_title_desc), media.getDesc());
                break;
            // Opens the stored file: an image viewer for pictures, or a player activity given the
            // path in the "fileName" extra for videos. Nothing happens when no stored file is
            // found.
            case R.id.iv_media_view:

                switch (mediaTypeId) {
                    case 1:
                        String existingImgPath = FileUtils.getExistingFilePath("images", media.getFilename());
                        if (existingImgPath != null) {
                            new XPopup.Builder(activity)
                                    .asImageViewer(mediaView,
                                            existingImgPath,
                                            new SmartGlideImageLoader())
                                    .show();
                        }
                        break;
                    case 2:
                        String existingVideoPath = FileUtils.getExistingFilePath("videos", media.getFilename());
                        if (existingVideoPath != null) {
                            Intent intent = new Intent(activity, VieoPlayerActivity.class);
                            intent.putExtra("fileName", existingVideoPath);
                            startActivity(intent);
                        }

                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
        appContext = InitApplication.getInstance();
        activity = this;
        mediaId = getIntent().getLongExtra("media_id", -1);
        isAddMode = getIntent().getBooleanExtra("isAdd", false);
        mediaTypeId = getIntent().getIntExtra("media_type", 1);
        tempFileBase = SignUtils.generateRandomName();
        initView();
        bindClickListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("FileUtils.removeTempDir onDestroy");
                FileUtils.clearTempDir();
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断触发的按键为回退按键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();


        }
        return false;
    }

}
