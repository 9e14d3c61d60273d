/*
 * Stores bridge values directly in the underlying JSONObject, mapping JSONObject.NULL to Java null
 * on read and Java null to NULL on write. Typed getters use opt with instanceof checks, so a
 * missing or mistyped key yields null rather than an exception. Every put method funnels through
 * set.
 */
package com.meltano.c2_micro_container.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JsBridgeMap 的实现, 即一个 JSONObject; 嵌套的对象、数组、回调分别存为 JsBridgeMapImpl、JsBridgeArrayImpl、JsBridgeCallback
 */
public class JsBridgeMapImpl extends JSONObject implements WritableJsBridgeMap {

    public JsBridgeMapImpl() {
    }

    @Override
    public boolean hasKey(String key) {
        return has(key);
    }

    @Override
    public Object get(String key) {
        Object value = opt(key);
        // A key stored with putNull reads back as null, the same as an absent key.
        return value == NULL ? null : value;
    }

    @Override
    public String getString(String key) {
        Object value = get(key);
        // Any non-null value is stringified, so getString on a key holding 5 returns "5".
        return value == null ? null : value.toString();
    }

    @Override
    public boolean getBoolean(String key) {
        // optBoolean and optInt fall back to false and 0 when the key is missing or cannot be
        // coerced; optInt truncates a double such as 2.9 to 2.
        return optBoolean(key);
    }

    @Override
    public int getInt(String key) {
        return optInt(key);
    }

    @Override
    public JsBridgeMap getJsBridgeMap(String key) {
        Object value = opt(key);
        return value instanceof JsBridgeMap ? (JsBridgeMap) value : null;
    }

    @Override
    public JsBridgeArray getJsBridgeArray(String key) {
        Object value = opt(key);
        return value instanceof JsBridgeArray ? (JsBridgeArray) value : null;
    }

    @Override
    public JsBridgeCallback getCallback(String key) {
        Object value = opt(key);
        return value instanceof JsBridgeCallback ? (JsBridgeCallback) value : null;
    }

    @Override
    public Set<String> keySet() {
        // Copies keys() into a LinkedHashSet, so the caller gets the map's iteration order in a
        // set it can change without touching the map.
        Set<String> keys = new LinkedHashSet<>();
        for (Iterator<String> it = keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    void set(String key, Object value) {
        try {
            // Storing NULL instead of removing the key keeps hasKey true after putNull.
            put(key, value == null ? NULL : value);
        } catch (JSONException e) {
            // put rejects a NaN or infinite double, so putDouble(k, Double.NaN) surfaces here as
            // an IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void putInt(String key, int value) {
        set(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        set(key, value);
    }

    @Override
    public void putString(String key, String value) {
        set(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        set(key, value);
    }

    @Override
    public void putMap(String key, WritableJsBridgeMap map) {
        set(key, map);
    }

    @Override
    public void putArray(String key, WritableJsBridgeArray array) {
        set(key, array);
    }

    @Override
    public void putCallback(String key, JsBridgeCallback callback) {
        set(key, callback);
    }

    @Override
    public void putLong(String key, long value) {
        set(key, value);
    }

    @Override
    public void putNull(String key) {
        set(key, null);
    }
}
