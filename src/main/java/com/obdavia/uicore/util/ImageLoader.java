package com.obdavia.uicore.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片加载
 * <p>
 * Loads an image URL (or file path) into an ImageView with Glide. dontAnimate keeps
 * CircleImageView targets working. An empty or null url leaves the error image.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(Context context, String url, int placeholderRes, int errorRes, ImageView target) {
        Glide.with(context).load(url).dontAnimate()
                .placeholder(placeholderRes).error(errorRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    /**
     * The same image stands for loading and for failure.
     */
    public static void loadImage(Context context, String url, int defaultRes, ImageView target) {
        loadImage(context, url, defaultRes, defaultRes, target);
    }

    /**
     * No placeholder: the view keeps what it shows until the image arrives.
     */
    public static void loadImage(Context context, String url, ImageView target) {
        Glide.with(context).load(url).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }
}
