/*
 * Carries one micro-app release as the server sends it, and converts it into the database entity
 * AppBean. The conversion copies the release fields and lifts type and code out of the nested App
 * object.
 */
package com.meltano.c2_mobile_core.c2runtime.bean;

/**
 * @Describe 微应用版本发布信息 (服务端返回)
 */
public class VersionReleaseBean {

    private String appId;
    private int versionCode;
    /**
     * 应用包下载地址
     */
    private String url;
    /**
     * 应用包的 MD5
     */
    private String hashCode;
    private String onlineAddress;
    private String startFile;
    private String startParam;
    private App app;

    /**
     * 转成数据库对象
     */
    public static AppBean trans2AppBean(VersionReleaseBean bean) {
        // Copies field by field, so a field later added here or to AppBean is not carried over
        // unless a line is added for it.
        AppBean appBean = new AppBean();
        appBean.setAppId(bean.getAppId());
        appBean.setVersionCode(bean.getVersionCode());
        appBean.setUrl(bean.getUrl());
        appBean.setHashCode(bean.getHashCode());
        appBean.setOnlineAddress(bean.getOnlineAddress());
        appBean.setStartFile(bean.getStartFile());
        appBean.setStartParam(bean.getStartParam());
        // When the response has no nested app, type and code are not set on the new AppBean and
        // keep whatever values AppBean starts with.
        if (bean.getApp() != null) {
            appBean.setType(bean.getApp().getType());
            appBean.setCode(bean.getApp().getCode());
        }
        return appBean;
    }

    public String getAppId() {
        return appId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getHashCode() {
        return hashCode;
    }

    public String getOnlineAddress() {
        return onlineAddress;
    }

    public String getStartFile() {
        return startFile;
    }

    public String getStartParam() {
        return startParam;
    }

    public App getApp() {
        return app;
    }

    /**
     * 发布所属的应用
     */
    public static class App {
        /**
         * 应用类型, 5 为不需要下载包的应用
         */
        private int type;
        /**
         * 应用在服务端的 code
         */
        private String code;

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }
    }
}
