/*
 * Read-only view of a login result: a UserInfo plus two token strings.
 */
package com.meltano.c2_micro_container.bean;

import com.meltano.c2_mobile_core.c2runtime.bean.UserInfo;

/**
 * 登录接口返回：用户信息与 token 对
 */
public class LoginBean {

    private UserInfo user;
    private String token;
    private String refreshToken;

    public UserInfo getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        // Prints only the user id, or null when there is no user, so tokens never reach the text.
        return "LoginBean{userId=" + (user != null ? user.getUserId() : null) + "}";
    }
}
