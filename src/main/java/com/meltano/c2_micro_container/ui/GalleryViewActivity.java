/*
 * Shows a full-screen photo gallery built from image URLs passed in the launching intent's extras,
 * opening at the entry that matches the "current" extra. onCreate sets the window and layout
 * first, so galleryView is bound before initData wraps each URL in a GalleryPhotoModel and hands
 * the list to GalleryView. A JS callback is looked up by its tag through IntentPoolManager and
 * kept in a field.
 */
package com.meltano.c2_micro_container.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.meltano.c2_micro_container.IntentPoolManager;
import com.meltano.c2_micro_container.R;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_ui.view.gallery.model.GalleryPhotoModel;
import com.meltano.c2_ui.view.gallery.view.GalleryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册预览页面
 *
 */

public class GalleryViewActivity extends FragmentActivity {

    private List<GalleryPhotoModel> urlList = new ArrayList<>();//最后的模型列表
    private GalleryView galleryView;

    private JsBridgeCallback onSuccessCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_gallery_view);
        galleryView = findViewById(R.id.gallery_view);

        initData(getIntent().getExtras());
    }

    private void initData(Bundle bundle) {
        if (bundle != null) {
            ArrayList<String> urls = bundle.getStringArrayList("urls");
            String current = bundle.getString("current");
            String jsCallbackTag = bundle.getString("jsCallbackTag");

            onSuccessCallback = IntentPoolManager.getInstance().getJsCallback(jsCallbackTag);

            // A null or empty URL list leaves the gallery unpopulated.
            if (urls != null && urls.size() > 0) {
                int currentIndex = 0;
                for (int i = 0; i < urls.size(); i++) {
                    // If current appears more than once, the last match wins, and an empty or
                    // unmatched current keeps index 0; e.g. urls [a, b, a] with current a opens at
                    // index 2.
                    if (!TextUtils.isEmpty(current) && current.equals(urls.get(i))){
                        currentIndex = i;
                    }
                    urlList.add(new GalleryPhotoModel(urls.get(i)));
                }
                galleryView.showPhotoGallery(currentIndex, urlList);
            }
        }
    }
}
