// Stand-in for KLog (com.socks.library, not served on Maven Central): the calls the app makes, passed to android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void v(Object msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void d(Object msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(Object msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(Object msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(Object msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, text(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    /** Throwables are logged with their stack trace, anything else by toString(). */
    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }
}
