/*
 * Tests SplashActivity's start-up path against C2Backend. The path runs through the privacy
 * consent dialog and the storage permission request, then fetches the app config into SPUtil's
 * "appConfig" entry, installs the bundled apps, and routes to MainActivity or LoginActivity.
 * Further tests cover the login route, the configured start picture, token and user refresh for a
 * known user, and ending the app on decline. HTTP replies and Glide loads finish off the main
 * thread, so results are waited for with await(), which drains the main looper and polls. State
 * that outlives a test is reset by hand: the AccountManager user in setUp, the "c2.clientId"
 * property and the security manager in finally blocks.
 */
package com.meltano.c2_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.AccountManager;
import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2router.ARouterUtils;
import com.meltano.c2_mobile_core.c2router.RouterActivityPath;
import com.meltano.c2_mobile_core.c2util.AESUtil;
import com.meltano.c2_net.NetSPUtil;
import com.meltano.c2_net.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The two storage permissions. Tests grant them in the shadow application before a launch, so
     * checks on them succeed.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        C2Backend.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setUserInfo(null);   // the singleton outlives each test's stores
    }

    @Test
    public void firstRunAsksPrivacyConsentAndAgreeingAsksPermissionsThenLoadsConfigInstallsAppsAndRoutesToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the latest dialog is the privacy consent one, and its positive button is
        // labelled "agree and continue".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("同意并继续", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing leads straight to the permission request; the test checks that both storage
        // permissions are in it.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(STORAGE.length, asked.requestedPermissions.length);
        // Granted in the shadow application as well, so any permission check after the result
        // agrees with the grant results passed below.
        shadowOf(app).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The splash is waiting until the config fetched from the server has been stored; the
        // predicate returns Boolean.FALSE while the stored value is still empty, which keeps await
        // polling.
        await(() -> !"".equals(SPUtil.get(app, "appConfig", "")));
        // Both the mine and login apps must have been unpacked from their bundled zips.
        for (String code : new String[]{"mine", "login"}) {
            assertTrue(code, new File(MicroAppInitManager.getAppBeanByCode(code).getLocalPath(), "index.html").isFile());
        }
        // Moves the main looper's clock on by two seconds, so delayed tasks due by then run before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // c2-demo's config does not require login
        assertEquals(MainActivity.class.getName(), await(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denyingTheStoragePermissionsGoesOnToMainOnceWithoutAskingAgain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first denial follows the consent dialog on this launch.
        deny(splash);
        deny(Robolectric.buildActivity(SplashActivity.class).setup().get());   // a later launch asks at once
    }

    private void deny(SplashActivity splash) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Robolectric records the system permission screen as a started activity. It is drained
        // here so the next started activity found is the splash's own route.
        while (shadowOf(app).getNextStartedActivity() != null) { }   // the system's permission screen
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The same request object means no second request followed the denial.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), await(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
        // Main is started exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLoginRouteOpensTheBundledLoginApp() throws Exception {
        // The login app must be installed before its route can open it.
        MicroAppInitManager.getInstance().initApp();
        ARouterUtils.navigation(RouterActivityPath.Auth.PAGER_LOGIN);
        Intent login = await(() -> shadowOf(app).getNextStartedActivity());
        // LoginActivity forwards to the web container with the login app's index.html and finishes
        // itself.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(C2WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:" + AppConstant.getZipPath() + "/login/index.html", web.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theConfiguredStartPictureIsShown() throws Exception {
        // The config is fetched before launch, so the splash finds it cached together with its
        // start picture.
        AccountManager.getInstance().requestAppConfig(AppConstant.getClientId());
        await(() -> !"".equals(SPUtil.get(app, "appConfig", "")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.img_splash);
        // Passes once the image holds a BitmapDrawable loaded by Glide; otherwise await fails
        // after its time runs out.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aKnownUserGetsTheTokenRefreshedAndTheUserInfoUpdated() throws Exception {
        JsonObject session = login();
        // Stored with the "Bearer " prefix, the same way the app keeps its token.
        NetSPUtil.putString("token", "Bearer " + session.get("token").getAsString());
        NetSPUtil.putString("refreshToken", session.get("refreshToken").getAsString());
        // A stored user with an old nickname makes the launch treat this as a known user.
        SPUtil.put(app, "customUserInfo", "{\"userId\":\"10001\",\"nickname\":\"旧昵称\"}");
        // With "isfer" false in the "is" preferences, these launches go on without the consent
        // dialog being clicked.
        app.getSharedPreferences("is", Context.MODE_PRIVATE).edit().putBoolean("isfer", false).commit();
        shadowOf(app).grantPermissions(STORAGE);

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The stored token stops ending with the login's token once the splash has refreshed it.
        await(() -> !NetSPUtil.getString("token", "").endsWith(session.get("token").getAsString()));
        assertTrue(NetSPUtil.getString("token", "").startsWith("Bearer "));
        // The refresh also replaces the refresh token.
        assertNotEquals(session.get("refreshToken").getAsString(), NetSPUtil.getString("refreshToken", ""));
        // The stored user is rewritten with the server's nickname "Demo" and its phone number.
        await(() -> ((String) SPUtil.get(app, "customUserInfo", "")).contains("\"nickname\":\"Demo\""));
        assertTrue(((String) SPUtil.get(app, "customUserInfo", "")).contains("13800000001"));
    }

    @Test
    public void aClientThatRequiresLoginRoutesToLoginWhenNobodyIsLoggedIn() throws Exception {
        // Selects the c2-members client, whose config requires login. It is cleared in finally so
        // later tests keep the default client.
        System.setProperty("c2.clientId", "c2-members");
        try {
            app.getSharedPreferences("is", Context.MODE_PRIVATE).edit().putBoolean("isfer", false).commit();
            shadowOf(app).grantPermissions(STORAGE);
            Robolectric.buildActivity(SplashActivity.class).setup();
            // getAppConfig is null until the config loads, so the check guards against that first;
            // "1" is the value that requires login.
            await(() -> "1".equals(AccountManager.getInstance().getAppConfig() == null ? null : AccountManager.getInstance().getAppConfig().getC2_required_login()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(LoginActivity.class.getName(), await(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
        } finally {
            System.clearProperty("c2.clientId");
        }
    }

    @Test
    public void decliningEndsTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saved so the finally block can put it back.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {   // follows the decline up to System.exit, which it stops
            // A no-op here, so the later setSecurityManager call that restores the old manager is
            // allowed.
            @Override public void checkPermission(java.security.Permission permission) { }
            // Turns System.exit into an exception that carries the status, so the test survives
            // and can read it.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Reached only if the click returned without trying to exit.
            throw new AssertionError("declining did not end the app");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
    }

    private static JsonObject login() throws Exception {
        // The password is AES-encrypted the same way the app sends it, inside a JSON body.
        String body = "{\"username\":\"demo\",\"password\":\"" + AESUtil.encrypt("123456", "1234567812345678") + "\"}";
        Request request = new Request.Builder().url(Urls.LOGIN)
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the "data" object, which holds the token and the refresh token.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Runs the main looper in real time (HTTP and Glide work on their own threads) until the value comes. */
    static <T> T await(Callable<T> value) throws Exception {
        // 300 rounds of 20 ms sleep allow about six seconds, plus the time spent idling.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            // Null and Boolean.FALSE both mean "not yet"; any other value, such as true or an
            // Intent, is returned.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
