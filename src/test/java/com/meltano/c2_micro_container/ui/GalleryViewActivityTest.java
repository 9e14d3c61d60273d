/*
 * Starts GalleryViewActivity with three urls and a current url, then checks that the pager has one
 * page per url and opens on the index of the current url.
 */
package com.meltano.c2_micro_container.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meltano.c2_micro_container.R;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_ui.view.gallery.view.GalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewActivityTest {

    @Test
    public void showsTheUrlsOnePerPageStartingAtCurrent() {
        Intent intent = new Intent(BaseApplication.getInstance(), GalleryViewActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://h/1.png", "http://h/2.png", "http://h/3.png")))
                .putExtra("current", "http://h/2.png");
        GalleryViewActivity activity = Robolectric.buildActivity(GalleryViewActivity.class, intent).setup().get();
        GalleryView gallery = activity.findViewById(R.id.gallery_view);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getCurrentItem());
    }
}
