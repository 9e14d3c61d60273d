package com.meltano.c2_micro_container.jsbridge;

/**
 * 对象
 */
public interface WritableJsBridgeMap extends JsBridgeMap {


    /**
     * int 值
     *
     * @param key
     * @param value
     */
    void putInt(String key, int value);

    /**
     * double 值
     *
     * @param key
     * @param value
     */
    void putDouble(String key, double value);

    /**
     * string 值
     *
     * @param key
     * @param value
     */
    void putString(String key, String value);


    /**
     * boolean 值
     *
     * @param key
     * @param value
     */
    void putBoolean(String key, boolean value);


    /**
     * 对象值
     *
     * @param map
     */
    void putMap(String key, WritableJsBridgeMap map);


    /**
     * 数组值
     *
     * @param array
     */
    void putArray(String key, WritableJsBridgeArray array);

    /**
     * 回调值
     *
     * @param key
     * @param callback
     */
    void putCallback(String key, JsBridgeCallback callback);

    /**
     * long 值
     *
     * @param key
     * @param value
     */
    void putLong(String key, long value);

    /**
     * null 值
     *
     * @param key
     */
    void putNull(String key);


    /**
     * Nested class, so a map can be built with new WritableJsBridgeMap.Create() without naming the
     * implementation class; it adds no members of its own to JsBridgeMapImpl.
     */
    class Create extends JsBridgeMapImpl {

    }
}
