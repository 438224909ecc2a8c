/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the image viewer's loader,
 * done with Glide.
 */
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SmartGlideImageLoader {

    public SmartGlideImageLoader() {
    }

    /** Loads the picture (a path, Uri, File, resource id or Bitmap) into the view. */
    public void loadImage(Object url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
