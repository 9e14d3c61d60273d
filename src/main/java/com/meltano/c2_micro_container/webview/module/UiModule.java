/*
 * Provides a "ui" bridge module that lets pages control the C2WebViewActivity hosting them: the
 * pull-to-refresh state and a loading dialog with a mask and an optional automatic dismissal.
 * Apart from setProgressBarColor, each method acts only when the context is a C2WebViewActivity
 * and otherwise reports "unsupported page" through onFail. With no context, nothing happens.
 */
package com.meltano.c2_micro_container.webview.module;

import com.meltano.c2_micro_container.bean.PullRefreshEnum;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;

public class UiModule extends AbsJsModule {
    @Override
    public String getModuleName() {
        return "ui";
    }

    @JsBridgeMethod
    public void setProgressBarColor(JsBridgeMap paramsMap) {
        String color = paramsMap.getString("color");

        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            boolean instance = getContext() instanceof C2WebViewActivity;

        }
    }

    @JsBridgeMethod
    public void pullToRefreshEnable(JsBridgeMap paramsMap) {
        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).setRefreshStatus(PullRefreshEnum.ENABLE);
                if (onSuccess != null) onSuccess.apply();
            } else if (onFail != null) {
                onFail.apply("当前页面不支持");
            }
        }

    }

    @JsBridgeMethod
    public void pullToRefreshDisable(JsBridgeMap paramsMap) {
        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).setRefreshStatus(PullRefreshEnum.DISABLE);
                if (onSuccess != null) onSuccess.apply();
            } else if (onFail != null) {
                onFail.apply("当前页面不支持");
            }
        }
    }

    @JsBridgeMethod
    public void pullToRefreshStop(JsBridgeMap paramsMap) {
        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).setRefreshStatus(PullRefreshEnum.STOP);
                if (onSuccess != null) onSuccess.apply();
            } else if (onFail != null) {
                onFail.apply("当前页面不支持");
            }
        }
    }

    /**
     * Shows the activity's dialog with the given title and then applies the mask flag, so both
     * apply to the same dialog.
     */
    @JsBridgeMethod
    public void showLoading(JsBridgeMap paramsMap) {
        String title = paramsMap.getString("title");
        boolean mask = paramsMap.getBoolean("mask");
        int duration = paramsMap.getInt("duration");

        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).showDialog(title);
                ((C2WebViewActivity) getContext()).setMask(mask);
                // A positive duration is a delay in milliseconds: 1500 closes the dialog 1.5
                // seconds later. A duration of zero or less leaves the dialog open until
                // dismissLoading is called.
                if (duration > 0) {
                    C2WebViewActivity activity = (C2WebViewActivity) getContext();
                    // The dismissal is posted on the window's decor view, so it runs on the UI
                    // thread of the activity that showed the dialog.
                    activity.getWindow().getDecorView().postDelayed(activity::dismissDialog, duration);
                }
                // Success is reported as soon as the dialog is shown, not when it closes.
                if (onSuccess != null) onSuccess.apply();
            } else if (onFail != null) {
                onFail.apply("当前页面不支持");
            }
        }
    }

    /**
     * Closes the loading dialog, whether it was opened by showLoading or elsewhere in the
     * activity.
     */
    @JsBridgeMethod
    public void dismissLoading(JsBridgeMap paramsMap) {
        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).dismissDialog();
                if (onSuccess != null) onSuccess.apply();
            } else if (onFail != null) {
                onFail.apply("当前页面不支持");
            }
        }
    }
}
