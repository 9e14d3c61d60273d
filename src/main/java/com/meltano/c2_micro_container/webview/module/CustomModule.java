/*
 * Turns every H5 call to the custom module's call method into an H5Event and hands it to the
 * subclass through handleEvent. The event carries the action, the params object and the onSuccess
 * and onFail callbacks. Answering those callbacks is left entirely to the subclass.
 */
package com.meltano.c2_micro_container.webview.module;

import android.content.Context;

import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.H5Event;

import org.json.JSONObject;

/**
 * describe：自定义H5模块，把H5的自定义调用转为H5Event交给子类处理
 */
public abstract class CustomModule extends AbsJsModule {

    @JsBridgeMethod
    public void call(JsBridgeMap params) {
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        String action = params.getString("action");

        H5Event.Builder builder = new H5Event.Builder();
        // The params entry is cast to JSONObject, so a value of another type throws
        // ClassCastException before handleEvent runs.
        JSONObject param = (JSONObject) params.getJsBridgeMap("params");

        H5Event h5Event = builder
                .action(action)
                .param(param)
                .successCallback(successCallback)
                .errorCallback(errorCallback)
                .build();

        // The context may be null or any Context type; subclasses must check it themselves.
        handleEvent(h5Event, getContext());
    }


    /**
     * 处理H5自定义事件
     */
    protected abstract void handleEvent(H5Event h5Event, Context activity);


    @Override
    public String getModuleName() {
        return "custom";
    }
}
