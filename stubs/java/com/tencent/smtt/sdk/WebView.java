/*
 * Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.WebView: a FrameLayout around the
 * system android.webkit.WebView (what X5 itself falls back to without its core). Its own system clients
 * forward page start/finish, alert() and prompt() to the X5-style clients the caller sets.
 * Beside the X5 calls it keeps an injected script (setInjectedScript) that it evaluates on every page
 * start and finish itself, whatever clients the caller sets later.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mWebView;
    private final WebSettings mSettings;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private String mInjectedScript;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mWebView.getSettings());
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                inject();
                if (mWebViewClient != null) mWebViewClient.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                inject();
                if (mWebViewClient != null) mWebViewClient.onPageFinished(WebView.this, url);
            }
        });
        mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return mWebChromeClient != null && mWebChromeClient.onJsAlert(WebView.this, url, message, new Result(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return mWebChromeClient != null && mWebChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, new Result(result));
            }
        });
    }

    /** Script evaluated on every page start and finish (the JS bridge's page object). */
    public void setInjectedScript(String script) {
        mInjectedScript = script;
    }

    private void inject() {
        if (mInjectedScript != null) mWebView.evaluateJavascript(mInjectedScript, null);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
    }

    public void reload() {
        mWebView.reload();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    /** Lets a pull-to-refresh parent see the page's own scrolling. */
    @Override
    public boolean canScrollVertically(int direction) {
        return mWebView.canScrollVertically(direction);
    }

    /** The system alert/prompt answer seen through the X5 interfaces. */
    private static class Result implements JsPromptResult {
        private final android.webkit.JsResult mResult;

        Result(android.webkit.JsResult result) {
            mResult = result;
        }

        @Override
        public void confirm() {
            mResult.confirm();
        }

        @Override
        public void confirm(String value) {
            if (mResult instanceof android.webkit.JsPromptResult) {
                ((android.webkit.JsPromptResult) mResult).confirm(value);
            } else {
                mResult.confirm();
            }
        }

        @Override
        public void cancel() {
            mResult.cancel();
        }
    }
}
