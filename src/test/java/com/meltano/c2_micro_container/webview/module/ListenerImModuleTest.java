/*
 * Checks that the listener module relays the activity's pause and resume to the page callbacks
 * registered for them. It also checks that the im module opens ConversationActivity with a session
 * id, either one the backend looks up for a user id or one passed in directly. The chat test logs
 * the demo user in through the page first, because the session lookup goes through the backend.
 */
package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.meltano.backend.C2Backend;
import com.meltano.c2_im.ConversationActivity;
import com.meltano.c2_micro_container.PageDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerImModuleTest {

    private static final String URL = "file:///app/index.html";

    @Test
    public void thePageHearsTheScreenPauseAndResume() {
        PageDriver page = new PageDriver(URL, null);
        page.call("listener", "resume", "{\"__callback\":1}");
        page.call("listener", "pause", "{\"__callback\":2}");
        // Pause and resume are run through the instrumentation so the activity's own lifecycle
        // methods fire. Each event triggers only its own registration: pause gives callback 2,
        // resume gives callback 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
        assertEquals(callback(2, ""), page.lastScript());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page.activity);
        assertEquals(callback(1, ""), page.lastScript());
    }

    /**
     * Checks that the intent targets ConversationActivity before returning its "sessionId" extra.
     */
    private static String sessionOf(Intent intent) {
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("sessionId");
    }

    @Test
    public void chatsOpenTheConversationOfTheServersSessionOrTheGivenOne() throws Exception {
        C2Backend.ensureStarted();
        PageDriver page = new PageDriver(URL, null);
        page.call("auth", "login", "{\"account\":\"demo\",\"pwd\":\"123456\",\"type\":\"c2\"}");
        settle();
        page.call("im", "openSingleChat", "{\"userId\":\"10002\",\"onFail\":{\"__callback\":1}}");
        settle();
        // The expected session id for user 10002 comes from the backend, which is why settle()
        // must run before the intent is read.
        assertEquals("s10001_10002", sessionOf(page.nextStarted()));
        page.call("im", "openSingleChat", "{\"userId\":\"99999\",\"onFail\":{\"__callback\":1}}");
        settle();
        // A user id with no session starts nothing and sends the lookup failure to onFail callback
        // 1.
        assertNull(page.nextStarted());
        assertEquals(callback(1, "\"获取会话id失败\""), page.lastScript());

        // toConversation passes chatId straight through as the session id with no server call, so
        // no settle() is needed; an empty chatId starts nothing.
        page.call("im", "toConversation", "{\"chatId\":\"g42\"}");
        assertEquals("g42", sessionOf(page.nextStarted()));
        page.call("im", "toConversation", "{\"chatId\":\"\"}");
        assertNull(page.nextStarted());
    }
}
