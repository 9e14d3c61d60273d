/*
 * Builds a JavaScript call to the page function stored at window.<protocol>.callbacks[id] and runs
 * it in the WebView. apply turns each argument into a JS literal with toJs and joins the results
 * with commas. It always evaluates on the main looper, posting there when it is called from
 * another thread.
 */
package com.meltano.c2_micro_container.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面传入的 JS 函数. apply 在主线程 (不论从哪个线程调用) 调用该函数:
 * JsObject 传 convertJS(), 字符串/数字/布尔传 JS 字面量, 其它对象 (bean、列表) 传其 JSON
 */
public class JsBridgeCallback {

    private static final Gson GSON = new Gson();

    private final WebView webView;
    private final String protocol;
    private final int id;

    JsBridgeCallback(WebView webView, String protocol, int id) {
        this.webView = webView;
        this.protocol = protocol;
        this.id = id;
    }

    public void apply(Object... args) {
        StringBuilder params = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) params.append(',');
            params.append(toJs(args[i]));
        }
        // 页面已离开时 (无 c2 对象或回调) 什么也不做
        String fn = "window." + protocol + ".callbacks[" + id + "]";
        // The && guards make the expression short-circuit instead of throwing when the protocol
        // object or the callback entry is missing. For example, protocol c2, id 3 and args ("ok",
        // 1) give window.c2&&window.c2.callbacks[3]&&window.c2.callbacks[3]("ok",1).
        final String script = "window." + protocol + "&&" + fn + "&&" + fn + "(" + params + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    private static String toJs(Object arg) {
        if (arg == null) return "null";
        if (arg instanceof JsObject) return ((JsObject) arg).convertJS();
        if (arg instanceof Number || arg instanceof Boolean) return String.valueOf(arg);
        if (arg instanceof String) return GSON.toJson(arg);
        // Only the message is sent, as a JSON string; a null message becomes the string "null"
        // through String.valueOf.
        if (arg instanceof Throwable) return GSON.toJson(String.valueOf(((Throwable) arg).getMessage()));
        if (arg instanceof JSONObject || arg instanceof JSONArray) return arg.toString();
        return GSON.toJson(arg);
    }
}
