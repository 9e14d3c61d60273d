package com.meltano.c2_mobile_core.c2frame.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UUIDTest {

    @Test
    public void timeUuidIsTheTimestampPlusTwoDigits() {
        long before = System.currentTimeMillis();
        String id = UUID.timeUUID();
        long after = System.currentTimeMillis();
        assertTrue(id, id.matches("\\d{19}"));
        long stamp = 0;
        try {
            stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).parse(id.substring(0, 17)).getTime();
        } catch (Exception e) {
            throw new AssertionError(id, e);
        }
        assertTrue(id, stamp >= before - 1 && stamp <= after);
    }

    @Test
    public void uuidAndMsgClientId() {
        String id = UUID.uuid();
        assertTrue(id, id.matches("[0-9A-F]{8}-[0-9A-F]{4}-4[0-9A-F]{3}-[89AB][0-9A-F]{3}-[0-9A-F]{12}"));
        assertEquals("csu_abc", UUID.MsgClientId("abc"));
        assertEquals("csu_0123456789abcdef", UUID.MsgClientId("0123456789abcdefXYZ"));
    }

    @Test
    public void deviceIdIsCreatedOnceAndKeptInItsFile() {
        Context context = RuntimeEnvironment.getApplication();
        String folder = new File(context.getFilesDir(), "c2").getPath();
        String id = UUIDFactory.generateUUIDbyJava(context, folder);
        assertEquals(id, java.util.UUID.fromString(id).toString());
        assertEquals(id, UUIDFactory.readFileData(new File(folder, "deviceid").getPath()));
        assertEquals(id, UUIDFactory.generateUUIDbyJava(context, folder));
    }
}
