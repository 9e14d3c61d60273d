/*
 * Applies one fixed set of view and WebSettings options to a WebView for built-in H5 pages and
 * returns the same instance. It turns on JavaScript, DOM storage, a database and an application
 * cache in app-private directories, turns zoom off, and appends a container marker with the
 * status-bar height to the user agent.
 */
package com.meltano.c2_micro_container.webview.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.meltano.c2_mobile_core.c2util.ViewUtil;
import com.leon.lfilepickerlibrary.utils.StatusBarUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewHelper {

    /**
     * 模块化内置h5 webview配置
     * @param webView
     */
    public static WebView configWebViewSetting(Context context, WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        webView.setWillNotCacheDrawing(false);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        // WebSwitchManager.isDebugEnable returns false, so remote content debugging stays off
        // here.
        if (WebSwitchManager.isDebugEnable()){
            //开启google远程调试，只允许androidSDK 19以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.requestFocus(View.FOCUS_DOWN);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages loaded from file urls may not read other file urls or any other origin, even
        // though plain file access is allowed further down.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Page scripts can read the container marker and the status bar height out of the user
        // agent; the height is converted from px to dp by px2dip.
        settings.setUserAgentString(settings.getUserAgentString() + "; C2Mobile/1.0.0" + ";statusBarHeight:" + ViewUtil.px2dip(context, StatusBarUtil.getStatusBarHeight(context)));
        settings.setDomStorageEnabled(true);//开启本地DOM储存
        settings.setDatabaseEnabled(true);
        //路径保存
        String databasePath = context.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        //开启Application Cache功能
        settings.setAppCacheEnabled(true);
        //设置Application Cashe的缓存上限大小为8M
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // The cache limit above is 8 * 1024 * 1024 = 8,388,608 bytes; the cache and the database
        // each get their own app-private directory from getDir.
        String appCachePath = context.getApplicationContext().getDir
                ("cache", Context.MODE_PRIVATE).getPath();
        //设置Application Cache的存储路径，必须设置否则无效
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath());//设置定位数据库路径
        settings.setAllowFileAccess(true);
        // Zoom is off entirely: no pinch zoom, no built-in controls and no on-screen controls.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setAllowContentAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setSaveFormData(true);//设置是否保存表单数据

        settings.setJavaScriptEnabled(true);// 支持js
        // API 19 以上自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(1);//不允许混合内容
        }
        // The same instance is returned for chaining.
        return webView;
    }
}
