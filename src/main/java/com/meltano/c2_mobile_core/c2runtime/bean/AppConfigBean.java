package com.meltano.c2_mobile_core.c2runtime.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds app-wide client settings as plain strings plus an array of home app entries. Flags such as
 * auto login, required login and anonymous use are the text "yes" or "no", so callers compare
 * strings rather than read booleans. The field names keep their c2_ snake_case form, and the
 * getter and setter names carry the same underscores. The class is Serializable and has no
 * validation: every setter stores what it is given, including null.
 */
public class AppConfigBean implements Serializable {


    /**
     * 首页应用
     */
    private String [] c2_home_apps;

    /**自动登录 yes or no*/
    private String c2_auto_login;

    /**是否强制登录 yes or no*/
    private String c2_required_login;

    /**辅助调*/
    private String c2_auxiliary_tonal;

    /**主调*/
    private String c2_main_tonal;

    /**客户端水印*/
    private String c2_client_watermark;

    /**匿名使用 yes or no*/
    private String c2_anonymous_use;

    /**默认启动图片*/
    private String c2_default_start_picture;

    /**导航调*/
    private String c2_navigation_default_tonal;

    /**
     * Returns the stored array itself, so a change to its elements by the caller also changes this
     * bean.
     */
    public String[] getC2_home_apps() {
        return c2_home_apps;
    }

    /**
     * Stores the given array reference as is; a later change to that array shows through the
     * getter.
     */
    public void setC2_home_apps(String[] c2_home_apps) {
        this.c2_home_apps = c2_home_apps;
    }

    public String getC2_auto_login() {
        return c2_auto_login;
    }

    public void setC2_auto_login(String c2_auto_login) {
        this.c2_auto_login = c2_auto_login;
    }

    public String getC2_required_login() {
        return c2_required_login;
    }

    public void setC2_required_login(String c2_required_login) {
        this.c2_required_login = c2_required_login;
    }

    public String getC2_auxiliary_tonal() {
        return c2_auxiliary_tonal;
    }

    public void setC2_auxiliary_tonal(String c2_auxiliary_tonal) {
        this.c2_auxiliary_tonal = c2_auxiliary_tonal;
    }

    public String getC2_main_tonal() {
        return c2_main_tonal;
    }

    public void setC2_main_tonal(String c2_main_tonal) {
        this.c2_main_tonal = c2_main_tonal;
    }

    public String getC2_client_watermark() {
        return c2_client_watermark;
    }

    public void setC2_client_watermark(String c2_client_watermark) {
        this.c2_client_watermark = c2_client_watermark;
    }

    public String getC2_anonymous_use() {
        return c2_anonymous_use;
    }

    public void setC2_anonymous_use(String c2_anonymous_use) {
        this.c2_anonymous_use = c2_anonymous_use;
    }

    public String getC2_default_start_picture() {
        return c2_default_start_picture;
    }

    public void setC2_default_start_picture(String c2_default_start_picture) {
        this.c2_default_start_picture = c2_default_start_picture;
    }

    public String getC2_navigation_default_tonal() {
        return c2_navigation_default_tonal;
    }

    public void setC2_navigation_default_tonal(String c2_navigation_default_tonal) {
        this.c2_navigation_default_tonal = c2_navigation_default_tonal;
    }

    /**
     * Arrays.toString prints the elements, or "null" for a null array. Each string field is
     * wrapped in single quotes, so an unset field prints as 'null' and a "yes" flag prints as
     * 'yes'.
     */
    @Override
    public String toString() {
        return "AppConfigBean{" +
                "c2_home_apps=" + Arrays.toString(c2_home_apps) +
                ", c2_auto_login='" + c2_auto_login + '\'' +
                ", c2_required_login='" + c2_required_login + '\'' +
                ", c2_auxiliary_tonal='" + c2_auxiliary_tonal + '\'' +
                ", c2_main_tonal='" + c2_main_tonal + '\'' +
                ", c2_client_watermark='" + c2_client_watermark + '\'' +
                ", c2_anonymous_use='" + c2_anonymous_use + '\'' +
                ", c2_default_start_picture='" + c2_default_start_picture + '\'' +
                ", c2_navigation_default_tonal='" + c2_navigation_default_tonal + '\'' +
                '}';
    }
}
