/*
 * Glide loads the banner's images from the path the banner passes for each item. That path must be
 * a String, or the cast throws.
 */
package com.dortator.pandastory.network;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Draws the home banner's images through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load((String) path).into(imageView);
    }
}
