package com.meltano.c2_micro_container.jsbridge;

import java.util.Set;

/**
 * H5 传入的 JS 对象; 缺少的键: getString 为 null, getBoolean 为 false, getInt 为 0
 */
public interface JsBridgeMap {

    boolean hasKey(String key);

    Object get(String key);

    String getString(String key);

    boolean getBoolean(String key);

    int getInt(String key);

    JsBridgeMap getJsBridgeMap(String key);

    JsBridgeArray getJsBridgeArray(String key);

    /**
     * 键对应的值为 JS 函数时返回其回调, 否则 null
     */
    JsBridgeCallback getCallback(String key);

    Set<String> keySet();
}
