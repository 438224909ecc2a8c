/*
 * Lists Media items with a name and a thumbnail, in the same two modes as the other selectable
 * lists. The thumbnail is shown only when FileUtils finds the media's file in the "videos" or
 * "images" folder; otherwise a placeholder is shown. In mode 1, a tap opens MediaDetailActivity
 * with the media's id and type code. In mode 2, a tap records the id and redraws every row so only
 * the matching row shows the check icon.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsazo.utility.MediaDetailActivity;
import com.talsazo.utility.R;
import com.talsazo.utility.bean.Media;
import com.talsazo.utility.utils.FileUtils;

import java.util.List;

/**
 * 图库，视频列表
 */
public class MediaAdapter extends RecyclerAdapter<Media> {

    /**
     * Any other value leaves the check icon as it is and makes taps do nothing.
     */
    public int mode;   //模式：1:默认，2:选择
    /**
     * -2 is compared with each media id, so no row is checked unless the caller presets an id (the
     * media_id MediasActivity is given) or a row is clicked.
     */
    public long selectedId = -2;//记录当前选择的id
    /**
     * A single field shared by all rows and rewritten on each bind. Types other than "image" and
     * "video" leave the value from the previous bind.
     */
    public int mediaType; //1 图片,2 视频

    public MediaAdapter(Context context, List<Media> list, int mode) {
        super(context, R.layout.list_media, list);
        this.mode = mode;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final Media media) {
        switch (mode) {
            case 1://默认
                holder.setVisible(R.id.iv_media_list_check, false);
                break;
            case 2: //选择
                if (selectedId != media.getId()) {
                    holder.setVisible(R.id.iv_media_list_check, false);
                } else {
                    holder.setVisible(R.id.iv_media_list_check, true);
                    holder.setImageResource(R.id.iv_media_list_check, R.drawable.ic_check_yes);
                }
                break;
        }
        holder.setText(R.id.tv_media_list_name, media.getName());
        ImageView imageView = holder.getView(R.id.iv_media_list_view);
        boolean mediaIsExist;
        // Any type other than "video" is looked up in the images folder.
        switch (media.getType()) {
            case "video":
                mediaIsExist = !TextUtils.isEmpty(FileUtils.getExistingFilePath("videos", media.getFilename()));
                break;
            case "image":
            default:
                mediaIsExist = !TextUtils.isEmpty(FileUtils.getExistingFilePath("images", media.getFilename()));
                break;
        }
        if (!mediaIsExist) {
            // A media whose file cannot be found shows the deleted-picture placeholder instead of
            // its thumbnail.
            Glide.with(context).load(R.drawable.picture_del).into(imageView);
        } else {
            byte[] tempImage = media.getThumbnail();
            // When the file exists but the thumbnail is null, nothing is loaded into the view.
            if (tempImage != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(tempImage, 0, tempImage.length);
                Glide.with(context).load(bitmap).into(imageView);
            }
        }
        switch (media.getType()) {
            case "image":
                mediaType = 1;
                break;
            case "video":
                mediaType = 2;
                break;
        }
        // 点击时使用本项绑定时的类型
        final int itemMediaType = mediaType;
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 1://默认
                        // media_type carries 1 for image or 2 for video, as captured for this row
                        // at bind time.
                        context.startActivity(new Intent(context, MediaDetailActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("media_type", itemMediaType)
                                .putExtra("media_id", media.getId()));
                        break;
                    case 2: //选择
                        selectedId = media.getId();
                        // A full refresh redraws every row, so only the newly selected row keeps
                        // its check icon.
                        MediaAdapter.this.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * This stays as preset (or -2) until a row is clicked in select mode.
     */
    public long getSelectedId() {
        return selectedId;
    }

}
