package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo's entry point (com.lzy.okgo.OkGo, not served): the one OkHttp client the
 * requests share and the hand-off of callbacks to the main thread.
 */
public class OkGo {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    private static Handler mainHandler;

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static synchronized void runOnUiThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
