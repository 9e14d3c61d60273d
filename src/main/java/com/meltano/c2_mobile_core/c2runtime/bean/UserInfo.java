/*
 * Read-only holder for the logged-in user's profile fields, filled from the server's response; it
 * has getters only and no setters.
 */
package com.meltano.c2_mobile_core.c2runtime.bean;

/**
 * @Describe 当前登录用户信息 (服务端返回)
 */
public class UserInfo {

    private String userId;
    private String nickname;
    private String phone;
    private String avatar;
    private String sex;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }
}
