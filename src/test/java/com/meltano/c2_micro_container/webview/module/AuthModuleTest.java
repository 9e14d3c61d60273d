/*
 * Drives the auth module through a page against the local backend: SMS code, register, login,
 * token storage, user info, password change and logout. Every call is followed by settle(), so the
 * server's answer reaches the page before the last evaluated script is read. The test registers
 * itself on the default EventBus to record which messages the module posts. The register helper
 * captures standard output to read the SMS code the backend prints.
 */
package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_micro_container.PageDriver.callbackStart;
import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.AccountManager;
import com.meltano.c2_micro_container.PageDriver;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_mobile_core.c2runtime.bean.MessageWrap;
import com.meltano.c2_net.NetSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AuthModuleTest {

    /**
     * Messages posted on the EventBus, in arrival order, filled by onMessage; the first test
     * compares the whole list.
     */
    private final List<String> posted = new ArrayList<>();
    private PageDriver page;

    @Before
    public void openPage() {
        C2Backend.ensureStarted();
        ARouter.init(BaseApplication.getInstance());   // the app's Application does this
        // Clearing the user info first means no login from an earlier test changes what
        // getUserInfo answers.
        AccountManager.getInstance().setUserInfo(null);
        page = new PageDriver("file:///app/index.html", null);
        // Registration comes after the page is built, and closePage undoes it, so a finished test
        // instance stops receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void closePage() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(MessageWrap message) {
        posted.add(message.message);
    }

    /** Calls auth.method and returns the script the page evaluated once the server answered. */
    private String auth(String method, String args) throws Exception {
        page.call("auth", method, args);
        settle();
        return page.lastScript();
    }

    /** Registers through the page with the SMS code the server printed. */
    private String register(String username, String password, String phone) throws Exception {
        // System.out is swapped only around the code request and restored in finally, so a failed
        // assertion cannot leave output redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(callback(1, ""), auth("sendVerificationCode", "{\"phone\":\"" + phone + "\",\"onSuccess\":{\"__callback\":1}}"));
        } finally {
            System.setOut(out);
        }
        // The digits after "SMS code for <phone>: " are the code. If the backend printed no such
        // line, find() fails and the assertion message shows everything that was printed.
        Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        return auth("register", "{\"username\":\"" + username + "\",\"password\":\"" + password + "\",\"phone\":\"" + phone
                + "\",\"verifyCode\":\"" + code.group(1) + "\",\"onSuccess\":{\"__callback\":2}}");
    }

    private String login(String account, String pwd) throws Exception {
        // Success goes to callback 3 and failure to callback 4, so callers can tell the outcome
        // from the callback id in the returned script.
        return auth("login", "{\"account\":\"" + account + "\",\"pwd\":\"" + pwd + "\",\"type\":\"c2\",\"onSuccess\":{\"__callback\":3},\"onFail\":{\"__callback\":4}}");
    }

    @Test
    public void aNewAccountRegistersLogsInRefreshesAndLogsOut() throws Exception {
        assertEquals(callback(5, "\"手机号码不能为空\""), auth("sendVerificationCode", "{\"phone\":\"\",\"onFail\":{\"__callback\":5}}"));
        String registered = register("bob", "bob12345", "13900000001");
        assertTrue(registered, registered.startsWith(callbackStart(2, "{")) && registered.contains("\"username\":\"bob\""));
        // Before any login, getUserInfo answers the quoted empty object "{}" rather than a user.
        assertEquals(callback(6, "\"{}\""), auth("getUserInfo", "{\"__callback\":6}"));

        String user = login("bob", "bob12345");
        assertTrue(user, user.startsWith(callbackStart(3, "{")) && user.contains("\"nickname\":\"bob\""));
        // After login the stored token carries the "Bearer " prefix and a non-empty refresh token
        // is stored.
        assertTrue(NetSPUtil.getString("token", "").startsWith("Bearer ") && !NetSPUtil.getString("refreshToken", "").isEmpty());
        assertEquals(callback(6, "{\"logined\":true}"), auth("checkLogin", "{\"__callback\":6}"));
        // getUserInfo must return exactly the user JSON that login returned; only the callback id
        // differs, so [3] is replaced by [6] in the expected text.
        assertEquals(user.replace("[3]", "[6]"), auth("getUserInfo", "{\"__callback\":6}"));
        assertEquals(callback(7, ""), auth("updateUserInfo", "{\"onSuccess\":{\"__callback\":7}}"));
        assertEquals(user.replace("[3]", "[6]"), auth("getUserInfo", "{\"__callback\":6}"));   // the same ids as at login

        assertEquals(callback(8, ""), auth("logout", "{\"cleanCache\":true,\"onSuccess\":{\"__callback\":8}}"));
        // Logout clears the stored token, which makes getUserInfo answer "{}" again.
        assertEquals("", NetSPUtil.getString("token", ""));
        assertEquals(callback(6, "\"{}\""), auth("getUserInfo", "{\"__callback\":6}"));
        // Only login, updateUserInfo and logout post a message; sending the code, registering,
        // checking and reading post nothing.
        assertEquals("[login, updateUserInfo, logout]", posted.toString());
    }

    @Test
    public void aNewPasswordReplacesTheOldOne() throws Exception {
        register("carol", "carol123", "13900000002");
        login("carol", "carol123");
        // An empty new password is refused through onFail callback 5 and leaves the old password
        // in place.
        assertEquals(callback(5, "\"旧密码或者新密码均不能为空\""), auth("modifyPassword", "{\"password\":\"carol123\",\"newPassword\":\"\",\"onFail\":{\"__callback\":5}}"));
        assertEquals(callback(6, ""), auth("modifyPassword", "{\"password\":\"carol123\",\"newPassword\":\"carol456\",\"onSuccess\":{\"__callback\":6}}"));
        // After the change the old password fails through callback 4 with the login failure
        // message, and only the new one logs in.
        assertEquals(callback(4, "\"登录失败\""), login("carol", "carol123"));
        assertTrue(login("carol", "carol456").startsWith(callbackStart(3, "{")));
    }
}
