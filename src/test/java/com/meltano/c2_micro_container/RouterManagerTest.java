/*
 * Checks that the util module's openApp and openLink calls start the web view screen with the
 * right url. Each call goes through a page, and the test reads the intent that page started.
 * openApp is tried against four kinds of app: one installed by initApp, one known only by an
 * online address saved in Realm, one the local backend must supply and install, and an unknown id
 * whose failure goes to the page's onFail callback. The backend is started once for the class
 * because the fetch path and settle() rely on it.
 */
package com.meltano.c2_micro_container;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.meltano.c2_micro_container.webview.ui.WebViewParams;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2data.db.RealmHelper;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RouterManagerTest {

    @BeforeClass
    public static void startBackend() {
        C2Backend.ensureStarted();
    }

    /**
     * Every route tested here must land on C2WebViewActivity, so the helper checks the target
     * screen before reading the "url" extra, and each url assertion also checks where the intent
     * goes.
     */
    private static String urlOf(Intent intent) {
        assertEquals(C2WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void startAppOpensTheInstalledCopyTheOnlineAddressOrTheServersRelease() throws Exception {
        // initApp installs the bundled apps, so "mine" resolves to a folder under the zip path
        // without any network call.
        MicroAppInitManager.getInstance().initApp();
        AppBean online = new AppBean();
        online.setAppId("web");
        online.setOnlineAddress("http://127.0.0.1/web/index.html");
        // A bean that has only an online address makes "web" open that address instead of a local
        // copy.
        RealmHelper.getInstance().addOrUpdate(online);
        PageDriver page = new PageDriver("file:///app/index.html", null);
        String mine = "file:" + AppConstant.getZipPath() + File.separator + "mine/index.html";

        page.call("util", "openApp", "{\"appId\":\"mine\"}");
        assertEquals(mine, urlOf(page.nextStarted()));
        page.call("util", "openApp", "{\"appId\":\"mine\",\"path\":\"/bind\"}");
        // A path is appended after "?#", so "/bind" gives ".../mine/index.html?#/bind".
        assertEquals(mine + "?#/bind", urlOf(page.nextStarted()));
        page.call("util", "openApp", "{\"appId\":\"web\"}");
        assertEquals("http://127.0.0.1/web/index.html", urlOf(page.nextStarted()));

        page.call("util", "openApp", "{\"appId\":\"home\"}");   // not installed: fetched, installed, opened
        // settle() waits until the backend has answered and the fetched app is installed and
        // opened, before the next started intent is read.
        settle();
        String home = AppConstant.getZipPath() + File.separator + "home1";
        assertEquals("file:" + home + "/index.html", urlOf(page.nextStarted()));
        // The bean of the newly installed app records the install folder as its local path.
        assertEquals(home, MicroAppInitManager.getAppBeanById("home").getLocalPath());

        page.call("util", "openApp", "{\"appId\":\"nope\",\"onFail\":{\"__callback\":1}}");
        settle();
        // No screen may start for an unknown id; the only effect is the failure message passed to
        // onFail callback 1.
        assertNull(page.nextStarted());
        assertEquals(callback(1, "\"打开应用失败\""), page.lastScript());
    }

    @Test
    public void startUrlOpensTheUrlOrFailsWithoutOne() {
        PageDriver page = new PageDriver("file:///app/index.html", null);
        page.call("util", "openLink", "{\"url\":\"http://127.0.0.1/p?title=T\"}");
        Intent intent = page.nextStarted();
        assertEquals("http://127.0.0.1/p?title=T", urlOf(intent));
        assertEquals("T", ((WebViewParams) intent.getSerializableExtra("webViewParams")).getTitle());

        page.call("util", "openLink", "{\"url\":\"\",\"onFail\":{\"__callback\":2}}");
        assertNull(page.nextStarted());
        assertEquals(callback(2, "\"url为空\""), page.lastScript());
    }
}
