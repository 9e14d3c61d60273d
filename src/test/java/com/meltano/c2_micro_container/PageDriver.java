package com.meltano.c2_micro_container;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.meltano.c2_micro_container.webview.ui.WebViewParams;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;

import org.robolectric.Robolectric;

/**
 * Plays a micro-app page in C2WebViewActivity: bridge calls go in as the prompt() messages the injected
 * script sends, and the scripts the page was asked to evaluate come back.
 */
public class PageDriver {

    public final C2WebViewActivity activity;
    /** The system web view inside C2WebView. */
    public final WebView web;
    public boolean confirmed;

    public PageDriver(Intent intent) {
        new MicroModuleInit().onInitAhead(BaseApplication.getInstance());
        activity = Robolectric.buildActivity(C2WebViewActivity.class, intent).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
    }

    public PageDriver(String url, WebViewParams params) {
        this(new Intent(BaseApplication.getInstance(), C2WebViewActivity.class)
                .putExtra("url", url).putExtra("webViewParams", params));
    }

    /** c2.module.method(args), args as the script sends them: the page's function n is {"__callback":n}. */
    public boolean call(String module, String method, String args) {
        return prompt("c2:{\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    public boolean prompt(String message) {
        confirmed = false;
        return shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///index.html", message, "",
                new JsPromptResult(result -> confirmed = true));
    }

    public String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** What the page evaluates when its function n is called back with these JS arguments. */
    public static String callback(int n, String args) {
        String fn = "window.c2.callbacks[" + n + "]";
        return "window.c2&&" + fn + "&&" + fn + "(" + args + ")";
    }

    public Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The TextView under root showing this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The start of what the page evaluates when its function n is called back with arguments starting so. */
    public static String callbackStart(int n, String argsStart) {
        String script = callback(n, "");
        return script.substring(0, script.length() - 1) + argsStart;
    }

    /** The JS argument text of the last script, which must call back the page's function n. */
    public String lastArg(int n) {
        String script = lastScript(), start = callbackStart(n, "");
        if (script == null || !script.startsWith(start)) {
            throw new AssertionError("not a call of function " + n + ": " + script);
        }
        return script.substring(start.length(), script.length() - 1);
    }
}
