/*
 * Carries an access token and a refresh token, readable through getters only; nothing here sets
 * them.
 */
package com.cc.mix.bean;

/**
 * 刷新 token 接口返回的新 token 对
 */
public class TokenBean {

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
