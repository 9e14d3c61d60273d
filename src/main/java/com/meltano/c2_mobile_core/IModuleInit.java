package com.meltano.c2_mobile_core;

import android.app.Application;

/**
 * @Describe 模块初始化接口, 由各模块实现, 在 Application 启动时调用
 */
public interface IModuleInit {

    /**
     * 优先初始化
     */
    boolean onInitAhead(Application application);

    /**
     * 靠后初始化
     */
    boolean onInitBehind(Application application);
}
