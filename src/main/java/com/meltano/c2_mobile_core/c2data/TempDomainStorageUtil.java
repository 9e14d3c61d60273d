/*
 * Keeps key/value pairs in a synchronized HashMap in process memory, so single get, put and remove
 * calls from different threads do not interleave; nothing is persisted.
 */
package com.meltano.c2_mobile_core.c2data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Describe 临时存储 (isTemp), 只保存在内存中, 应用进程结束即失效
 */
public class TempDomainStorageUtil {

    /**
     * HashMap accepts null values, so getItem cannot tell a stored null from a missing name.
     */
    private static final Map<String, String> ITEMS = Collections.synchronizedMap(new HashMap<String, String>());

    public static void setItem(String name, String value) {
        ITEMS.put(name, value);
    }

    /**
     * 没有该项时返回 null
     */
    public static String getItem(String name) {
        return ITEMS.get(name);
    }

    public static void removeItem(String name) {
        ITEMS.remove(name);
    }
}
