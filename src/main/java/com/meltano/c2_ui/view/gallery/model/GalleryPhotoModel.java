/*
 * Immutable model for one gallery image, identified by its URL.
 */
package com.meltano.c2_ui.view.gallery.model;

/**
 * 相册中的一张图片
 */
public class GalleryPhotoModel {

    private final String url;

    public GalleryPhotoModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
