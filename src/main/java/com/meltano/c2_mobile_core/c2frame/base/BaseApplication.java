/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null if
 * it is called before that.
 */
package com.meltano.c2_mobile_core.c2frame.base;

import android.app.Application;

/**
 * @Describe 应用基类, 提供全局 Application 实例
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
