/*
 * Starts the MNScanManager scanner from the current Activity and turns its result into a call on
 * the script's onSuccess or onFail callback. The callbacks are captured when code runs and handed
 * to handleResult when the scanner reports back.
 */
package com.meltano.c2_micro_container.webview.module;

import android.app.Activity;
import android.content.Intent;

import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.google.zxing.client.android.MNScanManager;
import com.google.zxing.client.android.other.MNScanCallback;

public class ScanModule extends AbsJsModule {

    /**
     * 处理扫一扫
     */
    @JsBridgeMethod
    public void code(JsBridgeMap jsBridgeMap) {
        jsBridgeMap.getString("type");
        JsBridgeCallback onSuccessCallback = jsBridgeMap.getCallback("onSuccess");
        JsBridgeCallback onFailCallback = jsBridgeMap.getCallback("onFail");
        // When the context is not an Activity, no scan starts and neither callback is called.
        if (getContext() != null && getContext() instanceof Activity) {
            MNScanManager.startScan((Activity) getContext(), new MNScanCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    handleResult(resultCode, data, onSuccessCallback, onFailCallback);
                }
            });
        }
    }

    private void handleResult(int resultCode, Intent data,
                              JsBridgeCallback onSuccessCallback,
                              JsBridgeCallback onFailCallback) {
        // A null Intent is reported as a failure before the result code is examined, even for a
        // cancelled scan.
        if (data == null) {
            if (onFailCallback != null) {
                onFailCallback.apply("返回数据为空");
            }
            return;
        }
        // Result codes map as follows: 0 sends the INTENT_KEY_RESULT_SUCCESS text to onSuccess, 1
        // sends the INTENT_KEY_RESULT_ERROR text to onFail, and 2 sends a fixed cancel message to
        // onFail. Any other code calls neither callback.
        switch (resultCode) {
            case 0: /*扫码成功*/
                String scanResult = data.getStringExtra("INTENT_KEY_RESULT_SUCCESS");
                if (onSuccessCallback != null) {
                    onSuccessCallback.apply(scanResult);
                }
                break;
            case 1: /*扫码失败*/
                String errorMessage = data.getStringExtra("INTENT_KEY_RESULT_ERROR");
                if (onFailCallback != null) {
                    onFailCallback.apply(errorMessage);
                }
                break;
            case 2: /*扫码取消*/
                if (onFailCallback != null) {
                    onFailCallback.apply("取消扫描");
                }
                break;
        }
    }

    @JsBridgeMethod
    public void card(JsBridgeMap jsBridgeMap) {
        jsBridgeMap.getString("type");
        jsBridgeMap.getCallback("onSuccess");
        jsBridgeMap.getCallback("onFail");
    }

    @Override
    public String getModuleName() {
        return "scan";
    }
}
