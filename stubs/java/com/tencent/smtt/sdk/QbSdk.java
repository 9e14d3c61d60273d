/*
 * Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.QbSdk. No X5 core is shipped here, so
 * initX5Environment reports through the callback that the system WebView is used:
 * onCoreInitFinished(), then onViewInitFinished(false).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
