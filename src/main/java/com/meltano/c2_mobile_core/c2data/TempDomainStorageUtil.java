package com.meltano.c2_mobile_core.c2data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Describe 临时存储 (isTemp), 只保存在内存中, 应用进程结束即失效
 */
public class TempDomainStorageUtil {

    private static final Map<String, String> ITEMS = new ConcurrentHashMap<>();

    public static void setItem(String name, String value) {
        if (value == null) {
            ITEMS.remove(name);
        } else {
            ITEMS.put(name, value);
        }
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
