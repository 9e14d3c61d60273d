package com.meltano.c2_net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.meltano.backend.C2Backend;
import com.meltano.c2_net.callback.JsonCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @BeforeClass
    public static void startBackend() {
        C2Backend.ensureStarted();
    }

    /** Idles the main looper until no OkHttp call is left running (callbacks may start new ones). */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = OkGo.getOkHttpClient().dispatcher();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("requests did not finish");
    }

    private static class Recorder extends JsonCallback<ResponseData<Object>> {
        ResponseData<Object> body;
        Throwable error;
        int finished;

        @Override
        public void onSuccess(Response<ResponseData<Object>> response) {
            body = response.body();
        }

        @Override
        public void onError(Response<ResponseData<Object>> response) {
            super.onError(response);
            error = response.getException();
        }

        @Override
        public void onFinish() {
            finished++;
        }
    }

    @Test
    public void failedRequestsReachOnErrorWithTheException() throws Exception {
        Recorder notFound = new Recorder();
        HttpHelper.getInstance().requestGet(Urls.DOMAIN + "/no/such/endpoint", notFound);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        HttpHelper.getInstance().requestGet("http://127.0.0.1:" + closedPort + "/x", true, null, refused);
        settle();

        assertNull(notFound.body);
        assertTrue(notFound.error.getMessage(), notFound.error.getMessage().contains("404"));
        assertEquals(1, notFound.finished);
        assertNull(refused.body);
        assertNotNull(refused.error);
        assertEquals(1, refused.finished);
    }
}
