/*
 * Splits the query string of a URL into a map of percent-decoded names and values.
 */
package com.meltano.c2_mobile_core.c2util;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * @Describe URL 工具类
 */
public class UrlUtils {

    /**
     * 解析 URL 中 ? 之后的参数 (到 # 为止, 值按 UTF-8 解码). url 为空或无参数时返回空 map
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Only the first '?' starts the query; everything after it up to the first '#' is parsed.
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // For example, "page?a=1&b=x%20y&c#top" gives a="1", b="x y" and c=""; empty pieces from
        // "&&" are skipped, and for a repeated name the last value wins.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // Only the first '=' splits a pair, so in "k=a=b" the value is "a=b".
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space; a malformed escape throws, and the raw text
            // is kept instead.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
