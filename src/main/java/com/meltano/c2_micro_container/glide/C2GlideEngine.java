/*
 * Single shared image loader for the picture selector that passes every request to Glide with the
 * given context. Folder and grid thumbnails are center-cropped; other images load unchanged.
 */
package com.meltano.c2_micro_container.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的图片加载引擎, 用 Glide 加载
 */
public class C2GlideEngine implements ImageEngine {

    private static final C2GlideEngine INSTANCE = new C2GlideEngine();

    private C2GlideEngine() {
    }

    /**
     * Always returns the same instance, which is created when the class loads.
     */
    public static C2GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 长图也载入 imageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
