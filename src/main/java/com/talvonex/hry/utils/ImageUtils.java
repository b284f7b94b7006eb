/*
 * Loads the image at url into imageView with Glide, the same call GlideImageLoader makes for
 * banner paths.
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageUtils {

    public static void setImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
