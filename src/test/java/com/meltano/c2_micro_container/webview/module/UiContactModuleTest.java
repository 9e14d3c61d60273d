package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_micro_container.PageDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.meltano.c2_micro_container.PageDriver;
import com.meltano.c2_micro_container.R;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UiContactModuleTest {

    private static final String URL = "file:///app/index.html";

    private static boolean back(PageDriver page) {
        return page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pullToRefreshEnableTurnsRefreshBackOn() {
        PageDriver page = new PageDriver(URL, null);
        SmartRefreshLayout refresh = page.activity.findViewById(R.id.refreshLayout);
        page.call("ui", "pullToRefreshDisable", "{}");
        page.call("ui", "pullToRefreshEnable", "{\"onSuccess\":{\"__callback\":1}}");
        assertEquals(callback(1, ""), page.lastScript());
        assertTrue(refresh.autoRefresh());
    }

    @Test
    public void aLoadingWithADurationGoesAwayByItself() {
        PageDriver page = new PageDriver(URL, null);
        page.call("ui", "showLoading", "{\"title\":\"加载中\",\"duration\":1500,\"onSuccess\":{\"__callback\":1}}");
        assertEquals(callback(1, ""), page.lastScript());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aMaskedLoadingBlocksBackUntilDismissed() {
        PageDriver page = new PageDriver(URL, null);
        page.call("ui", "showLoading", "{\"title\":\"加载中\",\"mask\":true}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(findText(loading.getWindow().getDecorView(), "加载中"));
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        assertFalse(back(page));
        assertFalse(page.activity.isFinishing());

        page.call("ui", "dismissLoading", "{}");
        assertFalse(loading.isShowing());
        assertTrue(back(page));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void anUnmaskedLoadingLetsBackThrough() {
        PageDriver page = new PageDriver(URL, null);
        page.call("ui", "showLoading", "{\"title\":\"加载中\",\"mask\":false}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        loading.onBackPressed();
        assertFalse(loading.isShowing());
        assertTrue(back(page));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void selectMembersKeepsTheCallbackOnThePage() throws Exception {
        PageDriver page = new PageDriver(URL, null);
        Field kept = C2WebViewActivity.class.getDeclaredField("onSelectMembersCallback");
        kept.setAccessible(true);
        page.call("contact", "selectMembers", "{\"onSuccess\":{\"__callback\":1}}");
        assertTrue(page.confirmed);
        assertNotNull(kept.get(page.activity));
        assertNull(page.nextStarted());
    }
}
