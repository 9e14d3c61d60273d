/*
 * WebView subclass that applies WebViewHelper's settings in its constructor, so both code creation
 * and XML inflation are configured before use.
 */
package com.meltano.c2_micro_container.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meltano.c2_micro_container.webview.ui.WebViewHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * 微应用页面的 WebView, 创建时即按 WebViewHelper 配置
 */
public class C2WebView extends WebView {

    /**
     * Delegates with null attributes so that the settings call runs once.
     */
    public C2WebView(Context context) {
        this(context, null);
    }

    public C2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewHelper.configWebViewSetting(context, this);
    }
}
