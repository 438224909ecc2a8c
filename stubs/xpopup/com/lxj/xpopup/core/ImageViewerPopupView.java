/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a full-window viewer of one
 * picture on black, loaded by SmartGlideImageLoader (Glide); a tap closes it.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.util.SmartGlideImageLoader;

public class ImageViewerPopupView extends BasePopupView {

    protected ImageView srcView;
    protected Object url;
    protected SmartGlideImageLoader imageLoader;
    protected ImageView imageView;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    /** The picture to show, the view it was opened from (its picture shows until it loads) and the loader. */
    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url, SmartGlideImageLoader imageLoader) {
        this.srcView = srcView;
        this.url = url;
        this.imageLoader = imageLoader;
        return this;
    }

    @Override
    protected void createPopupContent() {
        setBackgroundColor(0xFF000000);
        // One plain ImageView with FIT_CENTER: it cannot pinch-zoom, page or drag to close, all of
        // which XPopup's image viewer can do.
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (srcView != null) {
            imageView.setImageDrawable(srcView.getDrawable());
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (imageLoader != null && url != null) {
            imageLoader.loadImage(url, imageView);
        }
    }
}
