/*
 * Describes the config file found in an unpacked micro app folder: ids, display name, folder name
 * and launch flags. The only constructor takes all eight values. The field initializers for dark,
 * requireLogin and versionCode therefore run first and are then overwritten by the constructor
 * arguments.
 */
package com.meltano.c2_mobile_core.c2runtime.bean;

/**
 * @description: 微应用解压后的文件夹中的配置文件
 */

public class PreMicroAppBean {

    /**
     * @param id          微应用的id
     * @param code        微应用的代码
     * @param versionCode 此次应用的版本号
     * @param appName     微应用的名称
     * @param fileName    微应用的目录名称，存放所有微应用文件的文件夹 唯一
     * @param isTabApp    是否有tab页
     * @param requireLogin 此应用被打开时是否要求进行登录
     * @param dark        此应用是否是暗提模式，默认是true
     */
    public PreMicroAppBean(String id, String code, int versionCode, String appName, String fileName, boolean isTabApp, boolean requireLogin, boolean dark) {
        // Every field is assigned from an argument, so a false dark or a versionCode of 0 passed
        // in replaces the initializer values true and 1.
        this.id = id;
        this.code = code;
        this.appName = appName;
        this.fileName = fileName;
        this.isTabApp = isTabApp;
        this.dark = dark;
        this.requireLogin = requireLogin;
        this.versionCode = versionCode;
    }



    /**
     * id
     */
    private String id;

    /**
     * app code
     */
    private String code;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 解压后的文件夹名称
     */
    private String fileName;

    /**
     * 应用是否是tab类型
     */
    private boolean isTabApp ;

    /**
     * 是否是暗提模式
     */
    private boolean dark = true;

    /**
     * 此应用是否在被打开时必须要求登录认证
     */
    private boolean requireLogin = false;

    /**
     * 应用当前版本号
     */
    private int versionCode = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    /**
     * The boolean field isTabApp is exposed through isTabApp() and setTabApp(), without a second
     * "is" prefix.
     */
    public void setTabApp(boolean tabApp) {
        isTabApp = tabApp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isTabApp() {
        return isTabApp;
    }

    public boolean isDark() {
        return dark;
    }

    /**
     * The parameter is named isDark, but it sets the field dark that isDark() returns.
     */
    public void setDark(boolean isDark) {
        this.dark = isDark;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
