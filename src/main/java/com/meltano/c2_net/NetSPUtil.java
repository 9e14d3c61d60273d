package com.meltano.c2_net;

import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;

/**
 * 网络模块的存储（token、refreshToken），与 SPUtil 共用同一个文件
 */
public class NetSPUtil {

    /**
     * Each call passes the application context to SPUtil, so it works without an activity.
     */
    public static void putString(String key, String value) {
        SPUtil.put(BaseApplication.getInstance(), key, value);
    }

    /**
     * The stored value is cast to String, so the key is expected to hold a string.
     */
    public static String getString(String key, String defValue) {
        return (String) SPUtil.get(BaseApplication.getInstance(), key, defValue);
    }

    public static void clear() {
        // Delegates to SPUtil.clear on the same context.
        SPUtil.clear(BaseApplication.getInstance());
    }
}
