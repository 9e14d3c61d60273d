/*
 * Write-only holder for the app name and version, platform, device model and system version.
 * Nothing here reads the fields back, so they leave the object only through reflection.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 应用与设备信息 (传给 H5)
 */
public class CustomAppInfo {

    private String appName;
    private String appVersion;
    private String platform;
    private String deviceModel;
    private String systemVersion;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
