/*
 * Checks that the bridge script is injected into each page the activity loads, and that calls sent
 * through it reach the navigation and domainStorage modules. It also checks that prompts which are
 * not bridge messages return false and are left for the WebView to handle. Results are read from
 * the page's last evaluated script and from the title bar's views.
 */
package com.meltano.c2_micro_container.jsbridge;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_micro_container.PageDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.meltano.c2_micro_container.PageDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void everyPageGetsTheBridgeAndItsCallsReachTheModules() {
        PageDriver page = new PageDriver("file:///app/index.html", null);
        // the activity set its own WebChromeClient after injectJs; the script is still on each loaded page
        shadowOf(page.web).performSuccessfulPageLoadClientCallbacks();
        // Loading a second page must inject again, so lastScript is now the bridge script for
        // next.html. The script returns early when window.c2 already exists, so a repeated
        // injection does nothing.
        page.activity.loadUrl("file:///app/next.html");
        String script = page.lastScript();
        assertTrue(script, script.startsWith("(function(){if(window.c2)return;"));
        // The script builds one object per module and one function per method, checked here
        // through navigation.setTitle.
        assertTrue(script, script.contains("b[\"navigation\"]={") && script.contains("\"setTitle\":function(a)"));

        assertTrue(page.call("navigation", "setTitle", "{\"title\":\"新标题\"}"));
        // A handled call returns true and marks the prompt as confirmed. The title bar must then
        // contain a view showing the new title.
        assertTrue(page.confirmed);
        assertNotNull(findText(page.activity.findViewById(com.meltano.c2_micro_container.R.id.title_bar), "新标题"));

        page.call("domainStorage", "setItem", "{\"name\":\"city\",\"value\":\"杭州\",\"onSuccess\":{\"__callback\":3}}");
        // setItem answers onSuccess callback 3 with a quoted message; the getItem that follows
        // must read back the same value as {"value":...} through callback 4.
        assertEquals(callback(3, "\"设置成功\""), page.lastScript());
        page.call("domainStorage", "getItem", "{\"name\":\"city\",\"onSuccess\":{\"__callback\":4}}");
        assertEquals(callback(4, "{\"value\":\"杭州\"}"), page.lastScript());
    }

    @Test
    public void promptsOutsideTheProtocolAreLeftToTheWebView() {
        PageDriver page = new PageDriver("file:///app/index.html", null);
        // Neither a plain question nor a text that only looks like a bridge message may be
        // handled, and confirmed must stay unset.
        assertFalse(page.prompt("Your name?"));
        assertFalse(page.prompt("c2x:{\"module\":\"navigation\",\"method\":\"quit\"}"));
        assertFalse(page.confirmed);
    }
}
