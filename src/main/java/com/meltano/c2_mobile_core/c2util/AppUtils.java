/*
 * Reads the app's display name from its application info via the package manager.
 */
package com.meltano.c2_mobile_core.c2util;

import android.content.Context;

/**
 * @Describe 应用信息
 */
public class AppUtils {

    /**
     * 应用名称 (android:label)
     */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
