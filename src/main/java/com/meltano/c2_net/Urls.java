package com.meltano.c2_net;

/**
 * 服务端接口地址。DOMAIN 取自系统属性 "c2.domain"（测试与本地运行指向本机的后端替身），未设置时为默认值。
 */
public class Urls {

    public static final String DOMAIN = System.getProperty("c2.domain", "http://localhost:8360");

    /** GET {refreshToken}，换取新的 accessToken / refreshToken */
    public static final String AUTH_REFRESH = DOMAIN + "/auth/refresh";
    /** POST {username, type, password(AES)} */
    public static final String LOGIN = DOMAIN + "/auth/login";
    /** POST {username, verifyCode, phone, password(AES)} */
    public static final String REGISTER = DOMAIN + "/auth/register";
    /** GET {phone}，发送短信验证码 */
    public static final String SEND_MSG_CODE = DOMAIN + "/auth/sms-code";
    /** POST {password, newPassword} */
    public static final String MODIFY_PASSWORD = DOMAIN + "/user/password";
    /** GET，当前 token 对应的用户 */
    public static final String GET_USER_INFO = DOMAIN + "/user/info";
    /** GET {userid}，好友信息（含会话 id） */
    public static final String GET_FRIEND_USER_INFO = DOMAIN + "/user/friend";
    /** GET，当前用户所属机构 */
    public static final String GET_ORGS = DOMAIN + "/org/list";
    /** GET {clientId} */
    public static final String GET_APP_CONFIG = DOMAIN + "/app/config";
    /** POST {appIds} */
    public static final String GET_VERSION_RELEASE = DOMAIN + "/app/version-release";
    /** multipart 上传 */
    public static final String UPLOAD = DOMAIN + "/file/upload";
}
