/*
 * Write-only holder of a single logged-in flag, which is false until set.
 */
package com.meltano.c2_micro_container.bean;

/**
 * checkLogin 返回给 H5 的登录状态
 */
public class CustomLoginInfo {

    private boolean logined;

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
