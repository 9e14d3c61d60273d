/*
 * Adjusts the status bar through the activity window. setStatusBarColor clears translucent mode,
 * lets the window draw the bar in a given color and lays content out behind it. The other methods
 * build on that call or on the bar height read from platform resources.
 */
package com.meltano.c2_mobile_core.c2frame.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * @Describe 状态栏工具类 (沉浸式状态栏, 状态栏图标颜色, 状态栏占位 View)
 */
public class StatusBarUtil {

    /**
     * 透明状态栏, 内容延伸到状态栏下
     */
    public static void setTranslucent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * 半透明 (黑色, 透明度 statusBarAlpha 0~255) 状态栏, 内容延伸到状态栏下;
     * needOffsetView 不为空时下移一个状态栏的高度
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        // statusBarAlpha is expected in 0 to 255; for example, 128 gives roughly half-opaque
        // black.
        setStatusBarColor(activity, Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            // The cast requires margin layout params. The height is added to the existing margin,
            // so two calls offset the view by two bar heights.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    /**
     * 状态栏图标颜色
     *
     * @param dark        true 为深色图标 (浅色状态栏)
     * @param translucent 内容是否延伸到状态栏下
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean translucent) {
        // The light status bar flag needs API 23, so older versions return without changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light status bar bit is toggled; the other existing flags are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (translucent) {
            // A false translucent leaves the layout flags as they were rather than clearing them.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 状态栏占位 View: 高度设为状态栏高度, 背景为颜色资源 colorRes
     */
    public static void setStatusViewAttr(View view, Activity activity, int colorRes) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = getStatusBarHeight(activity);
        view.setLayoutParams(lp);
        view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }

    private static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent mode must be cleared and bar background drawing enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension, so offsets and
        // placeholder heights become 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
