/*
 * Describes one running micro-app instance. The constructor fills the local path, online address,
 * start file and start parameter from the AppBean that MicroAppInitManager returns for the app id.
 * setTag then derives the instance id from the app id and tag. The page type starts as WEBVIEW,
 * and the remaining fields are plain get/set pairs.
 */
package com.meltano.c2_micro_container.bean;

import android.app.Activity;

import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;

public class MicroAppBean {
    private Activity activity; // 当前应用的根activity
    private String appId; // 应用标识
    private String tag; // 一个应用下 可以有多个实例 用tag区别
    private String id; // 由应用和实例标识组成 唯一标识

    private String appLocalPath; // 应用本地路径
    private String appServerPath; // 应用服务端地址
    private String startFile; // 应用起始页
    private String startParam; // 应用起始页参数

    private ActivityType pageType = ActivityType.WEBVIEW;

    /**
     * If no AppBean is found for appId, the four path and start fields stay null; id stays null
     * until setTag or setId is called.
     */
    public MicroAppBean(Activity activity, String appId) {
        this.activity = activity;
        AppBean appBean = MicroAppInitManager.getAppBeanById(appId);
        if (appBean != null) {
            appLocalPath = appBean.getLocalPath();
            appServerPath = appBean.getOnlineAddress();
            startFile = appBean.getStartFile();
            startParam = appBean.getStartParam();
        }
        this.appId = appId;
    }

    public String getAppLocalPath() {
        return appLocalPath;
    }

    public void setAppLocalPath(String appLocalPath) {
        this.appLocalPath = appLocalPath;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Changing appId here does not recompute id, so call setTag again afterwards if id must follow
     * the new app id.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTag() {
        return tag;
    }

    /**
     * id is plain concatenation with no separator, e.g. appId crm and tag 2 give id crm2;
     * returning this lets the call be chained onto the constructor.
     */
    public MicroAppBean setTag(String tag) {
        this.tag = tag;
        this.id = this.appId + tag;
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppServerPath() {
        return appServerPath;
    }

    public void setAppServerPath(String appServerPath) {
        this.appServerPath = appServerPath;
    }

    public ActivityType getPageType() {
        return pageType;
    }

    public void setPageType(ActivityType pageType) {
        this.pageType = pageType;
    }

    public String getStartFile() {
        return startFile;
    }

    public void setStartFile(String startFile) {
        this.startFile = startFile;
    }

    public String getStartParam() {
        return startParam;
    }

    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }

    // 应用初始化页面类型 大的类型有3种
    public enum ActivityType {
        MAIN, LOGIN, WEBVIEW
    }

}
