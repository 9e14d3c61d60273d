/*
 * Write-only holder of user profile fields and a token. The user, open and union ids are each kept
 * under two spellings as separate fields. The two spellings are set independently, so either one
 * may be null while the other is filled.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 提供给 H5 的用户信息（存于 "customUserInfo"）。各 id 字段的几种写法都给出，方便不同的 H5 读取。
 */
public class CustomUserInfo {

    private String userid;
    private String userId;
    private String openid;
    private String openId;
    private String unionid;
    private String unionId;
    private String nickname;
    private String phone;
    private String avatar;
    private String sex;
    private String token;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Only userId, nickname, phone and sex appear; the token, the other id fields and the
        // avatar are left out of the text.
        return "CustomUserInfo{userId='" + userId + "', nickname='" + nickname + "', phone='" + phone + "', sex='" + sex + "'}";
    }
}
