/*
 * Drives MainActivity under Robolectric, with the C2Backend server started and the bundled
 * micro-apps installed before each activity is built. Bridge calls go in through call(), which
 * hands a "c2:" JSON message to the web chrome client's onJsPrompt, the same way the injected
 * script sends them. Answers come back through lastScript(), which drains the main looper first
 * and then reads the last script the page was asked to evaluate. Expected scripts are built with
 * PageDriver.callback, so a reply to the page's function n has the form
 * window.c2&&window.c2.callbacks[n]&&window.c2.callbacks[n](args).
 */
package com.meltano.c2_main;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_micro_container.PageDriver;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2runtime.bean.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept as a field so tearDown can run the lifecycle down to destroy. The third test swaps it
     * for a freshly built screen.
     */
    private ActivityController<MainActivity> main;
    private WebView web;

    @Before
    public void setUp() {
        C2Backend.ensureStarted();
        // Installs the bundled zips, so the mine app's index.html is on disk before the main
        // screen loads its tab.
        MicroAppInitManager.getInstance().initApp();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The R.id.webView container wraps the system WebView as its first child. That inner
        // view's shadow records the loaded URLs and evaluated scripts.
        web = (WebView) ((ViewGroup) main.get().findViewById(R.id.webView)).getChildAt(0);
    }

    @After
    public void tearDown() {
        // Without this, a finished test's activity would still take EventBus posts, such as the
        // logout posted in the second test.
        main.pause().stop().destroy();   // leaves EventBus
    }

    @Test
    public void theMineTabLoadsTheMineAppsBindPageWithTheBridge() {
        // The first tab is the mine app's bind route, opened as a file URL under the zip path:
        // "file:" + zipPath + "/mine/index.html?#/bind".
        assertEquals("file:" + AppConstant.getZipPath() + "/mine/index.html?#/bind", shadowOf(web).getLastLoadedUrl());
        // Robolectric runs no page, so the page start is signalled by hand; the client injects the
        // bridge script at this point, and that script defines modules such as b["auth"].
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("b[\"auth\"]={"));
        // The true result means the prompt was taken by the bridge; callback 0 then receives the
        // JS string literal "{}".
        assertTrue(call("auth", "getUserInfo", "{\"__callback\":0}"));
        assertEquals(callback(0, "\"{}\""), lastScript());
        call("ui", "showLoading", "{\"onFail\":{\"__callback\":1}}");   // no loading outside the web container
        // The onFail callback gets a message saying the current page does not support the call.
        assertEquals(callback(1, "\"当前页面不支持\""), lastScript());
    }

    @Test
    public void listenerResumeAndRefreshOfTheMainPageFireThroughTheMainService() {
        // The two listener callbacks are registered here and fire only later, on the resume and
        // refresh events.
        call("listener", "resume", "{\"__callback\":1}");
        call("listener", "refresh", "{\"__callback\":2}");
        // The pause and resume fire the resume listener with no arguments, so the expected script
        // ends in callbacks[1]().
        main.pause().resume();
        assertEquals(callback(1, ""), lastScript());

        // A "logout" message posted on the default bus fires the refresh listener and reloads the
        // web view exactly once.
        EventBus.getDefault().post(MessageWrap.getInstance("logout"));
        assertEquals(callback(2, ""), lastScript());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void utilOpenMainTabMakesTheMainScreenTheOnlyPageAndEmptiesTheMicroAppStack() {
        // A news page opened in C2WebViewActivity, started from the main screen's context.
        PageDriver news = new PageDriver(new Intent(main.get(), C2WebViewActivity.class)
                .putExtra("url", "file:///news/index.html").putExtra("appId", "news"));
        // "main" is not a name that open accepts, so onFail gets a message saying the open failed.
        news.call("util", "open", "{\"name\":\"main\",\"onFail\":{\"__callback\":3}}");
        assertEquals(callback(3, "\"打开失败\""), news.lastScript());
        // main_tab takes the name of the tab to show, here the Mine tab's label.
        news.call("util", "open", "{\"name\":\"main_tab\",\"params\":{\"tabName\":\"我的\"},\"onSuccess\":{\"__callback\":4}}");
        assertEquals(callback(4, ""), news.lastScript());
        Intent intent = news.nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Both flags must be set; the mask ignores any other flags the intent carries.
        int onlyPage = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(onlyPage, intent.getFlags() & onlyPage);
        assertNull(AppStackManager.getInstance().getCurrentMicroApp());

        main.pause().stop().destroy();   // the cleared task's main screen gives way to a new one
        // Built from the started intent, so the new screen reads the tabName extra.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        web = (WebView) ((ViewGroup) main.get().findViewById(R.id.webView)).getChildAt(0);
        // The tab named in the intent is the first child of main_tabs.
        assertTrue(((ViewGroup) main.get().findViewById(R.id.main_tabs)).getChildAt(0).isSelected());
        // From the main screen, openPage starts C2WebViewActivity on the app's local index, with
        // the path used as the hash route.
        call("navigation", "openPage", "{\"appId\":\"mine\",\"path\":\"/coupons\"}");
        Intent coupons = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("file:" + MicroAppInitManager.getAppBeanById("mine").getLocalPath() + "/index.html?#/coupons",
                coupons.getStringExtra("url"));
        assertEquals("mine", coupons.getStringExtra("appId"));
    }

    /**
     * Mirrors PageDriver.call for the main screen's web view. The args text is spliced in raw, so
     * it must be valid JSON, and the JsPromptResult listener ignores the answer.
     */
    private boolean call(String module, String method, String args) {
        return shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///index.html",
                "c2:{\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"args\":" + args + "}", "", new JsPromptResult(r -> { }));
    }

    private String lastScript() {
        // Bridge replies are posted to the main thread; without idling here, the script from an
        // earlier call would be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
