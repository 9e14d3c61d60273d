/*
 * Thin wrappers over one private SharedPreferences file named by FILE_NAME. Writes use apply, so
 * they return before the data reaches disk and report no failure.
 */
package com.meltano.c2_mobile_core.c2data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Describe SharedPreferences 工具类, 所有模块共用一个文件
 */
public class SPUtil {

    public static final String FILE_NAME = "c2_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // Values are read only as strings, and the default passes through toString, so get(ctx, k,
        // 5) returns "5" when k is absent.
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
