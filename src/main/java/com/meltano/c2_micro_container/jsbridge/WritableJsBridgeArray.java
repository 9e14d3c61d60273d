package com.meltano.c2_micro_container.jsbridge;

/**
 * 数组
 */
public interface WritableJsBridgeArray extends JsBridgeArray {

    /**
     * int 值
     *
     * @param value
     */
    void pushInt(int value);

    /**
     * double 值
     *
     * @param value
     */
    void pushDouble(double value);


    /**
     * 字符
     *
     * @param value
     */
    void pushString(String value);


    /**
     * boolean 值
     *
     * @param value
     */
    void pushBoolean(boolean value);


    /**
     * 对象值
     *
     * @param map
     */
    void pushMap(WritableJsBridgeMap map);

    /**
     * 数组值
     *
     * @param array
     */
    void pushArray(WritableJsBridgeArray array);


    /**
     * JS 回调
     *
     * @param callback
     */
    void pushCallback(JsBridgeCallback callback);

    /**
     * long 值
     *
     * @param value
     */
    void pushLong(long value);

    /**
     * null 值
     */
    void pushNull();

    /**
     * Nested class, so an array can be built with new WritableJsBridgeArray.Create(); it adds no
     * members of its own to JsBridgeArrayImpl.
     */
    class Create extends JsBridgeArrayImpl {

    }
}
