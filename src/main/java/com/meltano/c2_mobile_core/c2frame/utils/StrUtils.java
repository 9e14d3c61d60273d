/*
 * Reports whether a string has no visible content, treating null like an empty or whitespace-only
 * string.
 */
package com.meltano.c2_mobile_core.c2frame.utils;

/**
 * @Describe 字符串工具类
 */
public class StrUtils {

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
