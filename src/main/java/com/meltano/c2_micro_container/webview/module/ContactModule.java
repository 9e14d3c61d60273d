/*
 * Exposes the contact module's selectMembers call, which hands the H5 onSuccess callback to the
 * hosting C2WebViewActivity so that activity can answer later.
 */
package com.meltano.c2_micro_container.webview.module;

import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;

/**
 * describe：通讯录模块
 */
public class ContactModule extends AbsJsModule {

    @JsBridgeMethod
    public void selectMembers(JsBridgeMap params) {
        JsBridgeCallback successCallback = params.getCallback("onSuccess");

        // Outside C2WebViewActivity, or with no context, the call ends silently and no callback is
        // invoked.
        if (getContext() == null || !(getContext() instanceof C2WebViewActivity)) return;

        ((C2WebViewActivity) getContext()).setOnSelectMembersCallback(successCallback, true);
    }

    @Override
    public String getModuleName() {
        return "contact";
    }
}
