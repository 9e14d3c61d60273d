/*
 * Gives every subclass the fixed module name "@static", and getModuleName is final so subclasses
 * cannot change it.
 */
package com.meltano.c2_micro_container.jsbridge;

/**
 * @Description : 静态JAVA  方法
 *
 */
public abstract  class  JsStaticModule extends AbsJsModule {

    private static final String STATIC_MODULE_NAME = "@static";

    @Override
    public final String getModuleName() {
        return STATIC_MODULE_NAME;
    }
}
