package com.meltano.c2_mobile_core.c2util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * @Describe 图片加载
 */
public class GlideUtil {

    /**
     * Eagerly created shared instance; it holds no state, so one object serves every caller.
     */
    private static final GlideUtil INSTANCE = new GlideUtil();

    public static GlideUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide ties the load to the given context's lifecycle and puts the result straight into
        // the view.
        Glide.with(context).load(url).into(imageView);
    }
}
