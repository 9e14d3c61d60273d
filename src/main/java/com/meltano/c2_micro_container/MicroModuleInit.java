/*
 * Sets up the web-view side of the micro-app container at application start. The early hook names
 * the bridge protocol "c2" and registers thirteen default module classes that pages can call. The
 * later hook starts the X5 browser engine with a callback that logs whether it loaded. Both hooks
 * return false.
 */
package com.meltano.c2_micro_container;

import android.app.Application;
import android.util.Log;

import com.meltano.c2_micro_container.jsbridge.JsBridgeConfig;
import com.meltano.c2_micro_container.webview.module.ContactModule;
import com.meltano.c2_micro_container.webview.module.FileModule;
import com.meltano.c2_micro_container.webview.module.IMModule;
import com.meltano.c2_micro_container.webview.module.ImageModule;
import com.meltano.c2_micro_container.webview.module.ListenerModule;
import com.meltano.c2_micro_container.webview.module.NavigationModule;
import com.meltano.c2_micro_container.webview.module.PermissionModule;
import com.meltano.c2_micro_container.webview.module.ScanModule;
import com.meltano.c2_micro_container.webview.module.StorageModule;
import com.meltano.c2_micro_container.webview.module.SystemModule;
import com.meltano.c2_micro_container.webview.module.TelModule;
import com.meltano.c2_micro_container.webview.module.UiModule;
import com.meltano.c2_micro_container.webview.module.UtilModule;
import com.meltano.c2_mobile_core.IModuleInit;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;

/**
 * @Describe 应用模块初始化类, 注册 JsBridge, 初始化 X5 内核
 */
public class MicroModuleInit implements IModuleInit {
    /**
     * Module 启动优先调用，
     *
     * @param application
     * @return false
     */
    @Override
    public boolean onInitAhead(Application application) {
        // 协议名称
        JsBridgeConfig.getInstance().setProtocol("c2")
                .registerDefaultModule(NavigationModule.class, ImageModule.class, IMModule.class, FileModule.class,
                        ScanModule.class, StorageModule.class, UtilModule.class, PermissionModule.class,
                        ListenerModule.class, TelModule.class, SystemModule.class, ContactModule.class, UiModule.class);
        // Returns false; what the flag means is decided by whatever drives IModuleInit.
        return false;
    }

    @Override
    public boolean onInitBehind(Application application) {
        // x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // Only logs the outcome; no fallback handling is done here beyond the engine's own
            // switch.
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            // Left empty, so nothing waits on core initialisation.
            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(BaseApplication.getInstance(), cb);
        // Returns as soon as the X5 initialisation request is made; the result arrives later
        // through the callback above.
        return false;
    }
}
