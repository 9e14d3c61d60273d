/*
 * Reports the app's version name plus the device model and Android release from Build.
 */
package com.meltano.c2_mobile_core.c2util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * @Describe 系统与应用版本信息
 */
public class SystemUtil {

    /**
     * 应用版本名, 取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests no extra package details; versionName can be null when the manifest
            // does not set it.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
