/*
 * Tests domain storage (setItem, getItem, removeItem, with and without isTemp), the telephone
 * module's call and sendSMS intents, and the scan.code round trip through ScanActivity. Outcomes
 * are read from the page's last evaluated script and from the intents the page started. The
 * telephone tests grant the phone permissions first, and scan() acts as the user on a real
 * ScanActivity before handing its result back to the page activity.
 */
package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.ScanActivity;
import com.meltano.c2_micro_container.PageDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StorageTelScanModuleTest {

    private static final String URL = "file:///app/index.html";

    @Test
    public void setItemKeepsTempItemsReadableAndRefusesAnEmptyName() {
        PageDriver page = new PageDriver(URL, null);
        // An item saved with isTemp must still be readable through getItem.
        page.call("domainStorage", "setItem", "{\"name\":\"lat\",\"value\":\"30.2\",\"isTemp\":true}");
        page.call("domainStorage", "getItem", "{\"name\":\"lat\",\"onSuccess\":{\"__callback\":1}}");
        assertEquals(callback(1, "{\"value\":\"30.2\"}"), page.lastScript());

        // An empty name is refused through onFail callback 2.
        page.call("domainStorage", "setItem", "{\"name\":\"\",\"value\":\"x\",\"onFail\":{\"__callback\":2}}");
        assertEquals(callback(2, "\"设置失败\""), page.lastScript());
    }

    @Test
    public void removeItemRemovesStoredAndTempItemsAndRefusesAnEmptyName() {
        PageDriver page = new PageDriver(URL, null);
        page.call("domainStorage", "setItem", "{\"name\":\"city\",\"value\":\"杭州\"}");
        page.call("domainStorage", "setItem", "{\"name\":\"lng\",\"value\":\"120.1\",\"isTemp\":true}");
        // Removal works for both the stored item and the temp item.
        page.call("domainStorage", "removeItem", "{\"name\":\"city\",\"onSuccess\":{\"__callback\":1}}");
        assertEquals(callback(1, "\"删除成功\""), page.lastScript());
        page.call("domainStorage", "removeItem", "{\"name\":\"lng\"}");
        for (String name : new String[]{"city", "lng"}) {
            page.call("domainStorage", "getItem", "{\"name\":\"" + name + "\",\"onSuccess\":{\"__callback\":2}}");
            // After removal getItem answers with an empty value through onSuccess, not with a
            // failure.
            assertEquals(callback(2, "{\"value\":\"\"}"), page.lastScript());
        }

        page.call("domainStorage", "removeItem", "{\"name\":\"\",\"onFail\":{\"__callback\":3}}");
        // An empty name is refused through onFail callback 3.
        assertEquals(callback(3, "\"key值不能为空\""), page.lastScript());
    }

    @Test
    public void callDialsTheCodeAndNumberOrFailsWithoutANumber() {
        PageDriver page = new PageDriver(URL, null);
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        page.call("telephone", "call", "{\"phoneNumber\":\"13800000000\",\"code\":\"+86\",\"onSuccess\":{\"__callback\":1}}");
        Intent dial = page.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The code is prefixed to the number: "+86" and "13800000000" give "tel:+8613800000000".
        // ACTION_DIAL only opens the dialer.
        assertEquals("tel:+8613800000000", dial.getDataString());
        assertEquals(callback(1, "\"跳转成功\""), page.lastScript());
        page.call("telephone", "call", "{\"phoneNumber\":\"13800000000\"}");
        // Without a code, the uri holds the number alone.
        assertEquals("tel:13800000000", page.nextStarted().getDataString());

        page.call("telephone", "call", "{\"phoneNumber\":\"\",\"onFail\":{\"__callback\":2}}");
        assertNull(page.nextStarted());
        assertEquals(callback(2, "\"手机号不能为空\""), page.lastScript());
    }

    @Test
    public void sendSmsOpensTheMessageToTheNumberOrFailsWithoutContent() {
        PageDriver page = new PageDriver(URL, null);
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        page.call("telephone", "sendSMS", "{\"phoneNumber\":\"10086\",\"content\":\"查询话费\",\"onSuccess\":{\"__callback\":2}}");
        Intent sms = page.nextStarted();
        assertEquals(callback(2, "\"跳转成功\""), page.lastScript());
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number goes into the smsto: uri and the text into the "sms_body" extra.
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("查询话费", sms.getStringExtra("sms_body"));

        page.call("telephone", "sendSMS", "{\"phoneNumber\":\"10086\",\"onFail\":{\"__callback\":1}}");
        // A number without content starts nothing and reports through onFail callback 1.
        assertNull(page.nextStarted());
        assertEquals(callback(1, "\"手机号或内容不能为空\""), page.lastScript());
    }

    /** Plays the scan screen that scan.code opened: types the text and presses OK, or goes back when null. */
    private static void scan(PageDriver page, String text) {
        page.call("scan", "code", "{\"type\":\"qr\",\"onSuccess\":{\"__callback\":1},\"onFail\":{\"__callback\":2}}");
        // scan.code starts the scan screen for a result, and that intent is used to build a real
        // ScanActivity.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // Children of the screen's root layout are found by position: child 1 is the text field
        // and child 2 the OK button, so any change to the layout order changes these indexes.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        if (text == null) {
            screen.onBackPressed();
        } else {
            ((EditText) layout.getChildAt(1)).setText(text);
            layout.getChildAt(2).performClick();
        }
        // The scan screen's result code and intent are delivered back to the page activity as its
        // activity result, and the module hands the outcome on to the page from there.
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void scanCodeHandsTheTextToOnSuccessAndACancelOrAnErrorToOnFail() {
        PageDriver page = new PageDriver(URL, null);
        scan(page, "https://c2.example/pay?id=7");
        assertEquals(callback(1, "\"https://c2.example/pay?id\\u003d7\""), page.lastScript());
        scan(page, null);
        // Going back counts as a cancel, and an empty text reports that no content was recognised;
        // both go to onFail callback 2.
        assertEquals(callback(2, "\"取消扫描\""), page.lastScript());
        scan(page, "");
        assertEquals(callback(2, "\"未识别到内容\""), page.lastScript());
    }
}
