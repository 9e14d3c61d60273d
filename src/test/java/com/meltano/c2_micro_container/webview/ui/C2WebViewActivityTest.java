package com.meltano.c2_micro_container.webview.ui;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_micro_container.PageDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;

import androidx.appcompat.app.AlertDialog;

import com.meltano.c2_micro_container.PageDriver;
import com.meltano.c2_micro_container.R;
import com.meltano.c2_mobile_core.c2frame.ui.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class C2WebViewActivityTest {

    private static final String URL = "file:///app/index.html";

    @Test
    public void theTitleBarFollowsTheWebViewParams() {
        WebViewParams params = new WebViewParams();
        params.setTitle("订单");
        params.setNavBgColor("FF0000");
        params.setNavTextColor("#FFFFFF");
        PageDriver page = new PageDriver(URL, params);
        TitleBar bar = page.activity.findViewById(R.id.title_bar);
        assertEquals(URL, shadowOf(page.web).getLastLoadedUrl());
        assertFalse(page.web.getSettings().getAllowFileAccessFromFileURLs() || page.web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.WHITE, findText(bar, "订单").getCurrentTextColor());

        params.setNavHidden(true);
        page = new PageDriver(URL, params);
        assertEquals(View.GONE, page.activity.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenClosesWithThePageResult() {
        PageDriver opener = new PageDriver(URL, null);
        opener.call("navigation", "openPage", "{\"url\":\"http://127.0.0.1/b\",\"onPageResult\":{\"__callback\":5}}");
        PageDriver page = new PageDriver(opener.nextStarted());
        TitleBar bar = page.activity.findViewById(R.id.title_bar);
        assertEquals(View.INVISIBLE, bar.getSecondLeftView().getVisibility());
        shadowOf(page.web).pushEntryToHistory("http://127.0.0.1/b");
        shadowOf(page.web).pushEntryToHistory("http://127.0.0.1/b#1");
        shadowOf(page.web).pushEntryToHistory("http://127.0.0.1/b#2");

        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.web).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        assertEquals("关闭", bar.getSecondLeftTitle().toString());
        assertEquals(View.VISIBLE, bar.getSecondLeftView().getVisibility());

        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.call("navigation", "goBack", "{\"result\":\"paid\"}");
        assertTrue(page.activity.isFinishing());
        assertEquals(callback(5, "\"paid\""), opener.lastScript());
    }

    @Test
    public void pullToRefreshReloadsAndThePageControlsIt() {
        PageDriver page = new PageDriver(URL, null);
        SmartRefreshLayout refresh = page.activity.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        assertEquals(1, shadowOf(page.web).getReloadInvocations());
        page.call("ui", "pullToRefreshStop", "{}");
        assertFalse(refresh.isRefreshing());
        page.call("ui", "pullToRefreshDisable", "{}");
        assertFalse(refresh.autoRefresh());
    }

    @Test
    public void anAlertShowsADialogWhoseOkConfirmsIt() {
        PageDriver page = new PageDriver(URL, null);
        boolean[] confirmed = new boolean[1];
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(page.web).getWebChromeClient().onJsAlert(page.web, URL, "已保存", result));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(confirmed[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void aFileChosenForThePageComesBackAsAFileBean() throws Exception {
        PageDriver page = new PageDriver(URL, null);
        page.call("file", "chooseLocalFile", "{\"onSuccess\":{\"__callback\":2}}");
        Intent chooser = page.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        File file = new File(page.activity.getCacheDir(), "报告.txt");
        Files.write(file.toPath(), "12345".getBytes());
        shadowOf(page.activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(callback(2, "{\"path\":\"" + file.getPath() + "\",\"size\":5,\"fileName\":\"报告.txt\"}"), page.lastScript());
    }
}
