/*
 * Stand-in for LFilePicker's com.leon.lfilepickerlibrary.utils.StatusBarUtil: the system status bar
 * height in pixels (0 where the system does not say).
 */
package com.leon.lfilepickerlibrary.utils;

import android.content.Context;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
