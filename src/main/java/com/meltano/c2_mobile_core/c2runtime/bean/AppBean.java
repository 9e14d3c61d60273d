/*
 * Realm-persisted record of one installed app: its version, download and local file locations,
 * launch entry and display flags. The appId field is the primary key, so the stored table keeps
 * one row per appId. The class is also Serializable, so the same object can be passed where a
 * Serializable is required. Apart from the defaults set in the constructor, every field is plain
 * data behind a getter and setter.
 */
package com.meltano.c2_mobile_core.c2runtime.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class AppBean extends RealmObject implements Serializable {
    /**
     * These constants hold the same strings as the field names appId and code, so code can name
     * those fields without repeating the text.
     */
    public static final String APP_ID = "appId";
    public static final String CODE = "code";
    /**
     * id
     */
    private String id;
    /**
     * app名称
     */
    private String appName;
    /**
     * app包名
     */
    @PrimaryKey
    private String appId;
    /**
     * app成功安装后的版本名称
     */
    private String versionName;
    /**
     * app版本时间戳 下载时的时间戳
     */
    private long createdAt;
    /**
     * app版本更新时间戳 如果当前为下载的版本那么updatedAt = 0;如果为更新的版本那么更新完成后updateAt为该版本的下载时间
     */
    private long updatedAt;
    /**
     * app成功安装后的版本号
     */
    private int versionCode;
    /**
     * app下载地址
     */
    private String url;
    /**
     * 当前登陆用户ID
     */
    private String userId;
    /**
     * 版本更新描述
     */
    private String updateInfo;
    /**
     * App下载在本地的路径
     */
    private String localPath;
    /**
     * hashCode 用来判断是否下载的文件和服务器一样
     */
    private String hashCode;

    /**
     * app部署在线上的地址通过下载覆盖到localPath,
     */
    private String onlineAddress;

    /**
     * app的级别
     */
    private int level;

    /**
     * app的类型
     */
    private int type;

    /**
     * app图标地址
     */
    private String iconPath;

    /**
     * 有没有更新
     */
    private boolean hasUpdated;

    /**
     * 微应用入口 htm文件
     */
    private String startFile;

    /**
     * 微应用传参 json格式
     */
    private String startParam;

    /**
     * app在服务端对应的key
     */
    private String code;

    /**
     * 打开这个应用时是否要求登录
     */
    private boolean requireLogin;

    /**
     * 应用是否是暗黑模式
     */
    private boolean dark;

    /**
     * Realm requires a public no-argument constructor. It sets requireLogin to false and dark to
     * true; the other fields keep Java defaults (null, 0 or false) until a setter runs.
     */
    public AppBean() {
        this.requireLogin = false;
        this.dark = true;
    }

    /**
     * appId is the primary key, so two beans with the same appId describe the same stored row.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Per the field comment, 0 marks a first download and any other value is the download time of
     * the installed update.
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * This returns the stored file hash field, not Object.hashCode(); equals and hashCode are not
     * overridden here.
     */
    public String getHashCode() {
        return hashCode;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }

    public String getOnlineAddress() {
        return onlineAddress;
    }

    public void setOnlineAddress(String onlineAddress) {
        this.onlineAddress = onlineAddress;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The getter name adds "is" in front of the field name hasUpdated.
     */
    public boolean isHasUpdated() {
        return hasUpdated;
    }

    public void setHasUpdated(boolean hasUpdated) {
        this.hasUpdated = hasUpdated;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public boolean isDark() {
        return dark;
    }

    public void setDark(boolean dark) {
        this.dark = dark;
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
}
