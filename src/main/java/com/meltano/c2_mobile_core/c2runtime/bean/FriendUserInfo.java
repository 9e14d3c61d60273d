/*
 * Holds a friend record parsed from the server's response, exposing only the nested friend entry
 * and its conversation session id.
 */
package com.meltano.c2_mobile_core.c2runtime.bean;

/**
 * @Describe 好友信息 (服务端返回), 含与该好友的会话
 */
public class FriendUserInfo {

    private UserFriend userFriend;

    public UserFriend getUserFriend() {
        return userFriend;
    }

    public static class UserFriend {
        /**
         * 会话id
         */
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }
    }
}
