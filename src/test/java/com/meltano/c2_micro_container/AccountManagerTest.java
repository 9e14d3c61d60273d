/*
 * Tests AccountManager's network calls against C2Backend: the org list, the app config and the
 * user info refresh. Requests go through HttpHelper, and each one is followed by settle(), from
 * HttpHelperTest, before anything is asserted. login() puts a fresh "Bearer" token in NetSPUtil
 * for the calls that follow. The AccountManager singleton outlives each test, so its user info and
 * org list are cleared before every test.
 */
package com.meltano.c2_micro_container;

import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.bean.CustomUserInfo;
import com.meltano.c2_micro_container.bean.LoginBean;
import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;
import com.meltano.c2_mobile_core.c2util.AESUtil;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.NetSPUtil;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * The same singleton instance is shared by every test in the class.
     */
    private final AccountManager manager = AccountManager.getInstance();

    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class, before any request is made.
        C2Backend.ensureStarted();
    }

    @Before
    public void forgetAccount() {
        manager.setUserInfo(null);
        manager.setOrgBeanList(null);
    }

    private static String stored(String key) {
        // Returns an empty string when the key was never stored, so assertEquals("", …) means
        // nothing was written.
        return (String) SPUtil.get(BaseApplication.getInstance(), key, "");
    }

    /** Logs in as the app does: the AES-encrypted password, then the token stored as "Bearer …". */
    public static void login(String username, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("type", "c2");
        params.put("password", AESUtil.encrypt(password, "1234567812345678"));
        // Only a successful answer stores a token; on failure the token from before stays in
        // place.
        HttpHelper.getInstance().requestPost(Urls.LOGIN, params, new JsonCallback<ResponseData<LoginBean>>() {
            @Override
            public void onSuccess(Response<ResponseData<LoginBean>> response) {
                NetSPUtil.putString("token", "Bearer " + response.body().getData().getToken());
            }
        });
        // Called so the token is stored before the caller's next request.
        settle();
    }

    @Test
    public void requestOrgsStoresTheListAndKeepsItOnAnEmptyOrFailedAnswer() throws Exception {
        login("demo", "123456");
        manager.requestOrgs();
        settle();
        // The demo user belongs to two orgs, and the stored JSON names one of them.
        assertEquals(2, manager.getOrgBeanList().size());
        String orgs = stored("orgBeanList");
        assertTrue(orgs, orgs.contains("研发中心"));

        login("guest", "guest123");   // member of no org: the answer is an empty list
        manager.requestOrgs();
        settle();
        NetSPUtil.putString("token", "Bearer expired");   // the server refuses the request
        manager.requestOrgs();
        settle();

        // Neither the empty answer nor the refused one replaced the list in memory or in storage.
        assertEquals(2, manager.getOrgBeanList().size());
        assertEquals(orgs, stored("orgBeanList"));
    }

    @Test
    public void requestAppConfigServesTheNewConfigToTheUpdateCheck() throws Exception {
        // Seeds a cached config, the same way the splash screen reads one before any fetch.
        SPUtil.put(BaseApplication.getInstance(), "appConfig", "{\"c2_home_apps\":[\"old\"]}");
        assertArrayEquals(new String[]{"old"}, manager.getAppTabs());   // cached, as the splash screen does

        // Fetches the c2-demo config, which replaces the cached one and then triggers the update
        // check.
        manager.requestAppConfig("c2-demo");
        settle();

        // The new config lists four tabs, replacing the single cached "old" one.
        assertArrayEquals(new String[]{"home", "news", "mine", "report"}, manager.getAppConfig().getC2_home_apps());
        assertTrue(stored("appConfig").contains("\"c2_required_login\":\"0\""));
        // the update check asked for the new tabs: "home" was downloaded and unpacked, "news" (online only) recorded
        AppBean home = MicroAppInitManager.getAppBeanById("home");
        assertNotNull(home);
        assertTrue(new File(home.getLocalPath(), "index.html").isFile());
        assertNotNull(MicroAppInitManager.getAppBeanById("news"));
    }

    @Test
    public void updateUserInfoRefreshesTheStoredUserOnlyWhenOneIsKnown() throws Exception {
        login("demo", "123456");
        // The user info was cleared before the test, so nothing is stored even with a valid token.
        manager.updateUserInfo();
        settle();
        assertEquals("", stored("customUserInfo"));

        CustomUserInfo known = new CustomUserInfo();
        known.setUserId("10001");
        // A known user with id 10001 makes updateUserInfo refresh it from the server.
        manager.setUserInfo(known);
        manager.updateUserInfo();
        settle();

        // The user is replaced by a new object built from the answer.
        assertNotSame(known, manager.getUserInfo());
        String user = stored("customUserInfo");
        // The server's unionId matches the known user's id.
        assertTrue(user, user.contains("\"nickname\":\"Demo\"") && user.contains("\"unionId\":\"10001\""));
        // The stored user carries the token that login() stored.
        assertTrue(user, user.contains("\"token\":\"" + stored("token") + "\""));
        assertTrue(stored("userInfo").contains("13800000001"));
    }
}
