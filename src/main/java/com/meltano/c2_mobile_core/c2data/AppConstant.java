/*
 * Central access to app-wide values: the built-in micro app list, settings read from resources,
 * and storage paths under internal files and cache. Every method goes through
 * BaseApplication.getInstance, so it needs BaseApplication.onCreate to have run.
 */
package com.meltano.c2_mobile_core.c2data;

import com.meltano.c2_mobile_core.R;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_mobile_core.c2runtime.bean.PreMicroAppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Describe 应用常量与配置 (client id, 调试地址等取自资源 c2_config)
 */
public class AppConstant {

    /**
     * 随安装包内置的微应用, 文件为 assets/<fileName>.zip
     */
    public static final List<PreMicroAppBean> preMicroApps = new ArrayList<>(Arrays.asList(
            new PreMicroAppBean("mine", "mine", 1, "我的", "mine", true, false, true),
            new PreMicroAppBean("login", "login", 1, "登录", "login", false, false, true)));

    public static String getClientId() {
        // A system property named c2.clientId, when set, overrides the c2_client_id string
        // resource.
        return System.getProperty("c2.clientId", BaseApplication.getInstance().getString(R.string.c2_client_id));
    }

    public static boolean isDebug() {
        return BaseApplication.getInstance().getResources().getBoolean(R.bool.c2_debug);
    }

    public static String getDebugAddress() {
        return BaseApplication.getInstance().getString(R.string.c2_debug_address);
    }

    /**
     * 微应用解压根目录, 不以分隔符结尾
     */
    public static String getZipPath() {
        // Gives <files>/micro_apps; callers must add a separator before appending a name.
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "micro_apps";
    }

    /**
     * 下载临时目录, 以分隔符结尾
     */
    public static String getTmpPath() {
        // Gives <cache>/tmp/; the trailing separator lets a file name be appended directly.
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "tmp" + File.separator;
    }
}
