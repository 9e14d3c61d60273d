/*
 * Provides a "util" bridge module that sends pages to native screens. open chooses by name between
 * the main tab screen and the login screen, while openLink and openApp pass the whole parameter
 * map on to RouterManager.
 */
package com.meltano.c2_micro_container.webview.module;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.RouterManager;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.IMainService;
import com.meltano.c2_mobile_core.c2router.ARouterUtils;

public class UtilModule extends AbsJsModule {
    @Override
    public String getModuleName() {
        return "util";
    }

    @JsBridgeMethod
    public void open(JsBridgeMap paramsMap) {
        String name = paramsMap.getString("name");
        JsBridgeMap params = paramsMap.getJsBridgeMap("params");

        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            // "main_tab" needs a params map that holds tabName and search, and a missing map
            // produces onFail.
            if ("main_tab".equals(name)) {
                if (!TextUtils.isEmpty(name) && params != null) {
                    String tabName = params.getString("tabName");
                    boolean search = params.getBoolean("search");
                    // Every activity on the app stack is closed before the main service switches
                    // to the tab.
                    AppStackManager.getInstance().finishAllActivity();
                    // The main service is looked up through the ARouter path "/service/Main" and
                    // cast to IMainService.
                    IMainService service = (IMainService) ARouter.getInstance().build("/service/Main").navigation();
                    service.switch2Tab(getContext(), tabName, true, search);
                    if (onSuccess != null) onSuccess.apply();
                } else if (onFail != null) {
                    onFail.apply("打开失败");
                }
            } else if ("auth".equals(name)) {
                //跳转登录
                ARouterUtils.navigation("/auth/Login");
                if (onSuccess != null) onSuccess.apply();
            } else if (onFail != null) {
                onFail.apply("打开失败");
            }
        }
    }

    @JsBridgeMethod
    public void openLink(JsBridgeMap paramsMap) {
        // All parsing and callbacks for links are handled by RouterManager.startUrl.
        RouterManager.startUrl(getContext(), paramsMap);
    }

    @JsBridgeMethod
    public void openApp(JsBridgeMap paramsMap) {
        RouterManager.startApp(getContext(), 0, paramsMap);
    }

}
