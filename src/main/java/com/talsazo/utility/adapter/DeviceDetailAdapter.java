/*
 * Lists a device's detail entries, each of type "good" or "video". Each row shows a localized
 * caption followed by getViewType()+1 and the name of the linked good or video. If that link is
 * gone, the row shows "Deleted!!!". In edit mode a delete icon is shown, and a tap on the icon or
 * on the text reports the view, the detail and its current adapter position to an
 * OnEditClickListener.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.view.View;

import com.talsazo.utility.R;
import com.talsazo.utility.bean.DeviceDetail;
import com.talsazo.utility.bean.Good;
import com.talsazo.utility.bean.Media;

import java.util.List;

public class DeviceDetailAdapter extends RecyclerAdapter<DeviceDetail> {

    /**
     * The flag is read only when rows bind. setEditMode does not refresh the list, so callers must
     * notify the adapter for visible rows to show or hide the delete icon.
     */
    public boolean editMode;
    public OnEditClickListener onEditClickListener;

    public DeviceDetailAdapter(Context context, List<DeviceDetail> dataList) {
        super(context, R.layout.list_device_detail, dataList);
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final DeviceDetail detail) {
        holder.setVisible(R.id.iv_device_list_del, editMode);
        // A type other than "good" or "video" matches no case, so the row keeps whatever caption
        // and text it had before.
        switch(detail.getType()){
            case "good":
                Good good = detail.getGood();
                holder.setText(R.id.tv_device_caption, context.getString(R.string.item_title_goods)+" "+(holder.getViewType()+1));
                if(good == null) holder.setText(R.id.tv_device_text, "Deleted!!!");
                else holder.setText(R.id.tv_device_text, good.getName());
                break;
            case "video":
                Media video = detail.getVideo();
                holder.setText(R.id.tv_device_caption, context.getString(R.string.item_title_videos)+" "+(holder.getViewType()+1));
                if(video == null) holder.setText(R.id.tv_device_text, "Deleted!!!");
                else holder.setText(R.id.tv_device_text, video.getName());
                break;
        }

        holder.getView(R.id.iv_device_list_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onEditClickListener != null) {
                    // The position is read when the click happens, not when the row binds, so it
                    // reflects moves made since binding. It can be RecyclerView.NO_POSITION (-1)
                    // if the row is being removed.
                    int position = holder.getAdapterPosition();
                    onEditClickListener.onEditClick(v, detail, position);
                }
            }
        });
        // The text and the delete icon fire the same callback, and the receiver tells them apart
        // by the view it is given.
        holder.getView(R.id.tv_device_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onEditClickListener != null) {
                    int position = holder.getAdapterPosition();
                    onEditClickListener.onEditClick(v, detail, position);
                }
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
