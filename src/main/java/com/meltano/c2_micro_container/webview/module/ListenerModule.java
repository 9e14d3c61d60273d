/*
 * Lets H5 register lifecycle listeners. Inside C2WebViewActivity, the resume and pause callbacks
 * are stored on that activity. Elsewhere, resume goes to the main app's IMainService, found
 * through ARouter at /service/Main, and pause is dropped. refresh always goes to IMainService.
 */
package com.meltano.c2_micro_container.webview.module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.IMainService;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;

/**
 * describe：全局监听、监听器
 */

public class ListenerModule extends AbsJsModule {

    @JsBridgeMethod
    public void resume(JsBridgeCallback callback) {
        if (getContext() != null) {

            if (getContext() instanceof C2WebViewActivity) {
                ((C2WebViewActivity) getContext()).setResumeCallback(callback);
            } else {
                //由主应用监听resume方法，主应用通过IMainService注入具体实现
                ((IMainService) ARouter.getInstance().build("/service/Main").navigation())
                        .setResumeCallback(getContext(), callback);
            }
        }
    }

    @JsBridgeMethod
    public void pause(JsBridgeCallback callback) {
        if (getContext() == null) {
            return;
        }

        if (getContext() instanceof C2WebViewActivity) {
            ((C2WebViewActivity) getContext()).setPauseCallback(callback);
        }
    }

    /**
     * refresh makes no context check, so IMainService receives the context even when it is null.
     */
    @JsBridgeMethod
    public void refresh(JsBridgeCallback callback) {
        ((IMainService) ARouter.getInstance().build("/service/Main").navigation())
                .setRefreshCallback(getContext(), callback);
    }


    @Override
    public String getModuleName() {
        return "listener";
    }
}
