/*
 * Tests the navigation module: openPage within the current micro-app, goBack and close handing a
 * result to the opener, quit closing an app's pages, and the title bar's right button and menu.
 * open() chains pages by building each new page from the intent the previous page started, so
 * every page takes part in the app stack that AppStackManager keeps. That stack is static, so
 * install() runs before and after each test. Results travel back to the opener's onPageResult
 * callback.
 */
package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_micro_container.PageDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_micro_container.PageDriver;
import com.meltano.c2_micro_container.R;
import com.meltano.c2_micro_container.webview.ui.WebViewParams;
import com.meltano.c2_mobile_core.c2frame.ui.bar.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationModuleTest {

    private static final String URL = "file:///app/index.html";

    @Before
    @After
    public void install() {   // the micro-app stack is static: each test starts and leaves it empty
        AppStackManager.getInstance().clearStack();
        // initApp installs the bundled apps so that "mine" has a local path for openPage to
        // resolve.
        MicroAppInitManager.getInstance().initApp();
    }

    /** The page that from's navigation.openPage(args) opens. */
    private static PageDriver open(PageDriver from, String args) {
        from.call("navigation", "openPage", args);
        // The intent the opener started becomes a live page with its own activity; this fails if
        // openPage started nothing.
        return new PageDriver(from.nextStarted());
    }

    private static TitleBar bar(PageDriver page) {
        return page.activity.findViewById(R.id.title_bar);
    }

    @Test
    public void openPageOpensAPageOfTheCurrentMicroApp() {
        PageDriver mine = open(new PageDriver(URL, null), "{\"appId\":\"mine\"}");
        mine.call("navigation", "openPage", "{\"path\":\"/detail?title=详情\"}");
        Intent intent = mine.nextStarted();
        String local = MicroAppInitManager.getAppBeanById("mine").getLocalPath();
        // The path and query go after "?#", the appId extra keeps the page in app "mine", and the
        // screen title comes from the query's title parameter.
        assertEquals("file:" + local + "/index.html?#/detail?title=详情", intent.getStringExtra("url"));
        assertEquals("mine", intent.getStringExtra("appId"));
        assertEquals("详情", ((WebViewParams) intent.getSerializableExtra("webViewParams")).getTitle());
    }

    @Test
    public void goBackHandsTheResultToTheOpenerAndClosesThePage() {
        PageDriver mine = open(new PageDriver(URL, null), "{\"appId\":\"mine\"}");
        PageDriver detail = open(mine, "{\"path\":\"/a\",\"onPageResult\":{\"__callback\":1}}");
        detail.call("navigation", "goBack", "{\"result\":\"ok\"}");
        assertTrue(detail.activity.isFinishing());
        assertFalse(mine.activity.isFinishing());
        // onPageResult callback 1, which mine registered when opening detail, receives the value
        // detail passed to goBack.
        assertEquals(callback(1, "\"ok\""), mine.lastScript());
    }

    @Test
    public void closeClosesOnePageOrCountPagesOfTheApp() {
        PageDriver mine = open(new PageDriver(URL, null), "{\"appId\":\"mine\"}");
        PageDriver detail = open(mine, "{\"path\":\"/a\",\"onPageResult\":{\"__callback\":1}}");
        PageDriver edit = open(detail, "{\"path\":\"/b\"}");
        // With no count, close finishes only the calling page and leaves its opener open.
        edit.call("navigation", "close", "{}");
        assertTrue(edit.activity.isFinishing());
        assertFalse(detail.activity.isFinishing());

        // count 2 closes detail and the page below it, mine. The result still goes to callback 1,
        // which mine registered when opening detail.
        detail.call("navigation", "close", "{\"result\":\"saved\",\"count\":2}");
        assertTrue(detail.activity.isFinishing());
        assertTrue(mine.activity.isFinishing());
        assertEquals(callback(1, "\"saved\""), mine.lastScript());

        PageDriver plain = new PageDriver(URL, null);   // opened without an app id
        // A page without an app id can still close itself.
        plain.call("navigation", "close", "{}");
        assertTrue(plain.activity.isFinishing());
    }

    @Test
    public void quitClosesEveryPageOfTheApp() {
        PageDriver home = new PageDriver(URL, null);
        PageDriver mine = open(home, "{\"appId\":\"mine\"}");
        PageDriver detail = open(mine, "{\"path\":\"/a\"}");
        // quit accepts a JSON null. It closes every page of app "mine" but not home, which was
        // opened without an app id.
        detail.call("navigation", "quit", "null");
        assertTrue(detail.activity.isFinishing());
        assertTrue(mine.activity.isFinishing());
        assertFalse(home.activity.isFinishing());

        // Calling quit from home, which has no app id, closes only home.
        home.call("navigation", "quit", "null");
        assertTrue(home.activity.isFinishing());
    }

    @Test
    public void setRightShowsTextOrIconAndItsClickCallsOnSuccess() throws Exception {
        PageDriver page = new PageDriver(URL, null);
        page.call("navigation", "setRight", "{\"text\":\"分享\",\"textColor\":\"#FF0000\",\"onSuccess\":{\"__callback\":1}}");
        // The text goes into the bar's second right view, and "#FF0000" must parse to Color.RED.
        TextView right = (TextView) bar(page).getSecondRightView();
        assertEquals("分享", right.getText().toString());
        assertEquals(Color.RED, right.getCurrentTextColor());
        right.performClick();
        assertEquals(callback(1, ""), page.lastScript());

        page.call("navigation", "setRight", "{\"iconUrl\":\"" + C2Backend.ensureStarted() + "/web/avatar.png\"}");
        // The icon is loaded asynchronously from the backend. The loop waits up to 500 rounds of
        // 10 ms, about 5 s, idling the main looper each round so posted work runs, until a left
        // compound drawable appears.
        for (int i = 0; i < 500 && right.getCompoundDrawables()[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(right.getCompoundDrawables()[0]);
    }

    @Test
    public void setMenuPutsOneOrTwoItemsOnTheBarAndMoreInADropDown() {
        PageDriver page = new PageDriver(URL, null);
        String a = "{\"id\":\"a\",\"text\":\"A\"}", b = "{\"id\":\"b\",\"text\":\"B\"}", c = "{\"id\":\"c\",\"text\":\"C\"}";
        // A single item shows as text on the bar, and clicking it passes its id "a" to onSuccess.
        page.call("navigation", "setMenu", "{\"items\":[" + a + "],\"onSuccess\":{\"__callback\":1}}");
        findText(bar(page), "A").performClick();
        assertEquals(callback(1, "\"a\""), page.lastScript());

        page.call("navigation", "setMenu", "{\"items\":[" + a + "," + b + "],\"onSuccess\":{\"__callback\":2}}");
        // With two items, the first sits in the first right view and the second is found by its
        // text; each click passes its own id.
        bar(page).getFirstRightView().performClick();
        assertEquals(callback(2, "\"a\""), page.lastScript());
        findText(bar(page), "B").performClick();
        assertEquals(callback(2, "\"b\""), page.lastScript());

        page.call("navigation", "setMenu", "{\"items\":[" + a + "," + b + "," + c + "],\"onSuccess\":{\"__callback\":3}}");
        // With three items, the bar shows one entry that opens a drop-down popup. Item C is
        // clicked through its row, the parent of its text view; that passes "c" and dismisses the
        // popup.
        findText(bar(page), "帮助").performClick();
        PopupWindow dropDown = shadowOf(page.activity.getApplication()).getLatestPopupWindow();
        assertTrue(dropDown.isShowing());
        ((View) findText(dropDown.getContentView(), "C").getParent()).performClick();
        assertEquals(callback(3, "\"c\""), page.lastScript());
        assertFalse(dropDown.isShowing());
    }
}
