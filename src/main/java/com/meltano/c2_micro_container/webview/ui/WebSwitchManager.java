/*
 * Reports whether H5 debugging is enabled; it always returns false.
 */
package com.meltano.c2_micro_container.webview.ui;

public class WebSwitchManager {

    /**
     * 该方法用于是否调试内置h5模块，开启后，开启谷歌内核调试，谷歌只支持API19以上
     */
    public static boolean isDebugEnable(){
        return false;
    }
}
