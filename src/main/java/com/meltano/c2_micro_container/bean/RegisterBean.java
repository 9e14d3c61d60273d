/*
 * Holds a user id, username and phone, which only toString reads back; nothing here assigns them.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 注册接口返回的新用户
 */
public class RegisterBean {

    private String userId;
    private String username;
    private String phone;

    @Override
    public String toString() {
        return "RegisterBean{userId='" + userId + "', username='" + username + "', phone='" + phone + "'}";
    }
}
