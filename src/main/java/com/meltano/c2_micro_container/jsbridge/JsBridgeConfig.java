/*
 * Holds one process-wide bridge configuration, reached through getInstance. Its setters return the
 * same instance so calls can be chained. The protocol defaults to c2, and module classes
 * accumulate in the order they are registered.
 */
package com.meltano.c2_micro_container.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * JsBridge 全局配置: 协议名 (页面中的对象名及 prompt 消息前缀) 与默认注册的模块
 */
public class JsBridgeConfig {

    private static final JsBridgeConfig INSTANCE = new JsBridgeConfig();

    private String protocol = "c2";
    private final List<Class<? extends AbsJsModule>> defaultModules = new ArrayList<>();

    private JsBridgeConfig() {
    }

    public static JsBridgeConfig getInstance() {
        return INSTANCE;
    }

    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * 注册模块, 每个 new JsBridge() 为每个模块类创建一个实例; 重复注册的类只保留一次
     */
    @SuppressWarnings("unchecked")
    public JsBridgeConfig registerDefaultModule(Class<? extends AbsJsModule>... modules) {
        for (Class<? extends AbsJsModule> module : modules) {
            // The contains check keeps each class once, so registering A, B, A leaves [A, B].
            if (!defaultModules.contains(module)) {
                defaultModules.add(module);
            }
        }
        return this;
    }

    public List<Class<? extends AbsJsModule>> getDefaultModules() {
        // Returns the field itself, not a copy, so edits by the caller change the registered
        // module list.
        return defaultModules;
    }
}
