/*
 * A ViewPager that shows a list of image URLs one per page. showPhotoGallery builds an adapter
 * over a copy of the list; each page is a new ImageView filled by Glide and removed when the pager
 * discards it. The pager then jumps to the starting page.
 */
package com.meltano.c2_ui.view.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.meltano.c2_ui.view.gallery.model.GalleryPhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 每页一张图片 (Glide 加载), 左右滑动切换
 */
public class GalleryView extends ViewPager {

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示图片, 从第 index 张开始
     */
    public void showPhotoGallery(int index, List<GalleryPhotoModel> photos) {
        // The list is copied so later changes to the caller's list cannot change getCount under
        // the pager.
        final List<GalleryPhotoModel> list = new ArrayList<>(photos);
        // A new adapter is set on each call, replacing any gallery shown before.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so identity is the right test
                // here.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The view must be added to the container here; the pager does not add it.
                container.addView(imageView);
                // Loading is tied to the ImageView, so Glide stops it when the view is detached.
                Glide.with(imageView).load(list.get(position).getUrl()).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pairs with instantiateItem: pages the pager drops are removed, so only nearby
                // pages stay in memory.
                container.removeView((View) object);
            }
        });
        // Jumps without animation, so the chosen photo is the first one shown.
        setCurrentItem(index, false);
    }
}
