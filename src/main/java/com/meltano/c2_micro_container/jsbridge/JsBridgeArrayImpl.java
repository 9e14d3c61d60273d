/*
 * Page-facing array stored as a JSONArray. JsBridge fills it with wrapped values while parsing a
 * call, and native code appends through the push methods, with nulls stored as JSONObject.NULL.
 */
package com.meltano.c2_micro_container.jsbridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsBridgeArray 的实现, 即一个 JSONArray
 */
public class JsBridgeArrayImpl extends JSONArray implements WritableJsBridgeArray {

    public JsBridgeArrayImpl() {
    }

    @Override
    public int size() {
        return length();
    }

    @Override
    public Object get(int index) {
        Object value = opt(index);
        // Turns the stored NULL marker back into a Java null, so pushNull and pushString(null)
        // read back as null.
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public JsBridgeMap getMap(int index) {
        Object value = opt(index);
        // Anything that is not a bridge map, including NULL or a missing index, gives null.
        return value instanceof JsBridgeMap ? (JsBridgeMap) value : null;
    }

    @Override
    public void pushInt(int value) {
        put(value);
    }

    @Override
    public void pushDouble(double value) {
        // Boxing routes the value through put(Object) and avoids put(double), which declares
        // JSONException for NaN and infinity.
        put((Object) value);
    }

    @Override
    public void pushString(String value) {
        put(value == null ? JSONObject.NULL : value);
    }

    @Override
    public void pushBoolean(boolean value) {
        put(value);
    }

    @Override
    public void pushMap(WritableJsBridgeMap map) {
        put(map == null ? JSONObject.NULL : map);
    }

    @Override
    public void pushArray(WritableJsBridgeArray array) {
        put(array == null ? JSONObject.NULL : array);
    }

    @Override
    public void pushCallback(JsBridgeCallback callback) {
        put(callback == null ? JSONObject.NULL : callback);
    }

    @Override
    public void pushLong(long value) {
        put(value);
    }

    @Override
    public void pushNull() {
        put(JSONObject.NULL);
    }
}
