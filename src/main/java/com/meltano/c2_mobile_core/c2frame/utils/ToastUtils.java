/*
 * Shows a short toast from any thread. Calls made off the main thread are re-posted to the main
 * looper, and the toast is always built there with the application context.
 */
package com.meltano.c2_mobile_core.c2frame.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;

/**
 * @Describe Toast 工具类, 可在任意线程调用
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread no matter
     * which thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(final String message) {
        // Comparing loopers tells whether the caller is already on the UI thread, where the toast
        // can be shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters the same method, now on the main thread, so the first branch shows
                    // the toast.
                    showShort(message);
                }
            });
        }
    }
}
