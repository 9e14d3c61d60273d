package com.meltano.c2_micro_container.bean;

/**
 * Commands for the pull-to-refresh control; renaming a constant changes its name().
 */
public enum PullRefreshEnum {
    // 下拉刷新 启用 禁用 停止转圈
    ENABLE, DISABLE, STOP
}
