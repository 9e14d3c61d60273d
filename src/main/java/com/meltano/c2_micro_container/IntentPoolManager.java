/*
 * Keeps JS bridge callbacks in one in-memory map keyed by callback id, shared through a lazily
 * created singleton. Registering an id that already exists keeps the first callback, so an id must
 * be removed before it can be reused.
 */
package com.meltano.c2_micro_container;

import android.text.TextUtils;

import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 意图池管理，用于存储注册的JS回调
 */
public class IntentPoolManager {
    private static final String TAG = IntentPoolManager.class.getName();

   private static class IntentPoolManagerHolder {
        private static IntentPoolManager instance = new IntentPoolManager();
    }

    private Map<String, JsBridgeCallback> mJsCallbackMap;

    private IntentPoolManager() {
        mJsCallbackMap = new HashMap<>();
    }

    public static IntentPoolManager getInstance() {
        return IntentPoolManagerHolder.instance;
    }

    /*********************js回调*********************/

    public void setJsCallback(String callbackId, JsBridgeCallback  callback) {
        if (!mJsCallbackMap.containsKey(callbackId)) {
            mJsCallbackMap.put(callbackId, callback);
        }
    }

    /**
     * A null or empty id, or one never registered, gives null.
     */
    public JsBridgeCallback getJsCallback(String callbackId) {
        if (!TextUtils.isEmpty(callbackId)) {
            if (mJsCallbackMap.containsKey(callbackId)) {
                return mJsCallbackMap.get(callbackId);
            }
        }
        return null;
    }

    /**
     * Removing an unknown or empty id does nothing.
     */
    public void removeJsCallback(String callbackId) {
        if (!TextUtils.isEmpty(callbackId)) {
            if (mJsCallbackMap.containsKey(callbackId)) {
                mJsCallbackMap.remove(callbackId);
            }
        }
    }

    public void clearJsCallback() {
        mJsCallbackMap.clear();
    }
}
