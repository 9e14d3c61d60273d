/*
 * Null-tolerant visibility switches and a pixel-to-dp conversion based on the display density.
 */
package com.meltano.c2_mobile_core.c2util;

import android.content.Context;
import android.view.View;

/**
 * @Describe View 工具类
 */
public class ViewUtil {

    /**
     * 显示或隐藏 (GONE, 不占位)
     */
    public static void showGoneView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示或隐藏 (INVISIBLE, 仍占位)
     */
    public static void showHideView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest dp for non-negative input; for example,
        // 100 px at density 3.0 gives 33.83, which becomes 33.
        return (int) (px / scale + 0.5f);
    }
}
