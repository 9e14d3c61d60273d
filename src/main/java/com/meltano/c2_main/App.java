/*
 * Application entry that initializes ARouter first, then runs the micro container module's two
 * init phases in order, ahead before behind, each time the process starts.
 */
package com.meltano.c2_main;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meltano.c2_micro_container.MicroModuleInit;
import com.meltano.c2_mobile_core.IModuleInit;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;

/**
 * @Describe 主应用: 初始化路由, 再按顺序启动各模块 (目前只有微应用容器模块)
 */
public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        IModuleInit moduleInit = new MicroModuleInit();
        moduleInit.onInitAhead(this);
        moduleInit.onInitBehind(this);
    }
}
