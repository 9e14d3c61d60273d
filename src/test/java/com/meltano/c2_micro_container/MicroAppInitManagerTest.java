/*
 * Tests how micro-apps are installed. initApp unpacks the bundled asset zips into zipPath/<code>
 * and keeps an AppBean record in Realm whose hash is the zip's MD5. checkMicroAppUpdate, reached
 * through requestAppConfig or called directly, compares the server's releases with the stored
 * records for the config's tab apps. Records are edited inside Realm transactions through setHash.
 * After each test, AccountManager's private appConfig is nulled by reflection.
 */
package com.meltano.c2_micro_container;

import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltano.backend.C2Backend;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2data.db.RealmHelper;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;
import com.meltano.c2_mobile_core.c2util.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MicroAppInitManagerTest {

    private static String read(File file) throws Exception {
        // Read as UTF-8, the same way the pages are checked for their bridge calls.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void setHash(AppBean app, String hash, boolean hasUpdated) {
        // The managed record's setters must run between begin and commit on the helper's Realm
        // instance.
        RealmHelper.getInstance().beginTransaction();
        app.setHashCode(hash);
        app.setHasUpdated(hasUpdated);
        RealmHelper.getInstance().commitTransaction();
    }

    @Test
    public void initAppInstallsTheBundledZipsOnceAndAChangedOneUnlessUpdatedOnline() throws Exception {
        MicroAppInitManager.getInstance().initApp();
        AppBean mine = MicroAppInitManager.getAppBeanById("mine");
        assertEquals("mine", mine.getCode());
        assertEquals(1, mine.getVersionCode());
        assertEquals(AppConstant.getZipPath() + File.separator + "mine", mine.getLocalPath());
        // The stored hash is the MD5 of the asset zip, and it is what initApp compares against.
        assertEquals(MD5Util.md5HashCode(BaseApplication.getInstance().getAssets().open("mine.zip")), mine.getHashCode());
        File page = new File(mine.getLocalPath(), "index.html");
        assertTrue(read(page).contains("c2.auth.getUserInfo"));
        assertTrue(new File(MicroAppInitManager.getAppBeanById("login").getLocalPath(), "index.html").isFile());

        // Marks the unpacked page, so a later unpack would show.
        Files.write(page.toPath(), "edited".getBytes());
        MicroAppInitManager.getInstance().initApp();   // same zip: nothing changes
        assertEquals("edited", read(page));

        String md5 = mine.getHashCode();
        setHash(mine, "older", true);                  // the record came from an online update
        MicroAppInitManager.getInstance().initApp();
        // A record marked as updated online is kept as it is, even though its hash differs from
        // the zip's.
        assertEquals("edited", read(page));

        setHash(mine, "older", false);                 // the bundled zip changed
        MicroAppInitManager.getInstance().initApp();
        // Reinstalled from the bundled zip, and the hash goes back to that zip's MD5.
        assertTrue(read(page).contains("c2.auth.getUserInfo"));
        assertEquals(md5, MicroAppInitManager.getAppBeanById("mine").getHashCode());
    }

    @After
    public void forgetTheCachedConfig() throws Exception {   // AccountManager outlives the test's application
        // There is no setter for it, so reflection is used. Nulling it means the next test cannot
        // pick up a config held in memory from this one.
        Field config = AccountManager.class.getDeclaredField("appConfig");
        config.setAccessible(true);
        config.set(AccountManager.getInstance(), null);
    }

    @Test
    public void checkMicroAppUpdateInstallsAHigherVersionDropsABadDownloadAndIgnoresAnEqualOne() throws Exception {
        C2Backend.ensureStarted();
        AppBean home = new AppBean();            // server: home 1 (zip), news 1 (online only), report 1 (bad MD5)
        home.setAppId("home");
        // A stale local path that the update must replace.
        home.setLocalPath("/old/home");
        AppBean news = new AppBean();
        news.setAppId("news");
        news.setVersionCode(1);
        // An old online address that must survive, because the server's version is equal.
        news.setOnlineAddress("http://old/news");
        RealmHelper.getInstance().addOrUpdate(home);
        RealmHelper.getInstance().addOrUpdate(news);

        AccountManager.getInstance().requestAppConfig(AppConstant.getClientId());   // then checks the tab apps
        settle();

        home = MicroAppInitManager.getAppBeanById("home");
        assertEquals(1, home.getVersionCode());
        // The new local path is the code plus the version: home1.
        assertEquals(AppConstant.getZipPath() + File.separator + "home1", home.getLocalPath());
        assertTrue(new File(home.getLocalPath(), "index.html").isFile());
        // Records installed by the update check are flagged as updated online.
        assertTrue(home.isHasUpdated());
        assertNull(MicroAppInitManager.getAppBeanById("report"));   // its zip does not match the published MD5
        // The rejected download leaves no unpacked folder behind.
        assertFalse(new File(AppConstant.getZipPath(), "report1").exists());
        news = MicroAppInitManager.getAppBeanById("news");
        assertEquals("http://old/news", news.getOnlineAddress());
        // An equal version leaves the record as it was, flag included.
        assertFalse(news.isHasUpdated());
    }

    @Test
    public void aHigherReleaseWithoutAppInfoOnlyMovesTheRecordOn() throws Exception {
        C2Backend.ensureStarted();
        AppBean notes = new AppBean();           // server: notes 2, with a url but no app info
        notes.setAppId("notes");
        notes.setVersionCode(1);
        RealmHelper.getInstance().addOrUpdate(notes);
        // Called directly here so checkMicroAppUpdate reads the config stored below, which lists
        // only "notes" as a tab.
        forgetTheCachedConfig();
        SPUtil.put(BaseApplication.getInstance(), "appConfig", "{\"c2_home_apps\":[\"notes\"]}");

        MicroAppInitManager.getInstance().checkMicroAppUpdate();
        settle();

        notes = MicroAppInitManager.getAppBeanById("notes");
        // The record moves to version 2 and is flagged as updated. Nothing was downloaded, so it
        // still has no local path.
        assertEquals(2, notes.getVersionCode());
        assertTrue(notes.isHasUpdated());
        assertNull(notes.getLocalPath());
    }
}
