/*
 * Bridge handlers for account work: login checks, registration, login, logout, reading and
 * refreshing the profile, SMS codes and password changes. Requests go through HttpHelper with
 * JsonCallback subclasses. A reply succeeds only when its body exists and its code equals "00000";
 * register, login and profile refresh also require non-null data. Login and refresh map the server
 * UserInfo into a CustomUserInfo, store both as JSON in SPUtil, set it on AccountManager and post
 * an EventBus MessageWrap. checkLogin and getUserInfo later read that AccountManager state. Script
 * callbacks onSuccess and onFail are looked up by name and called only when present.
 */
package com.meltano.c2_micro_container.webview.module;

import android.text.TextUtils;

import com.meltano.c2_micro_container.AccountManager;
import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.bean.CustomLoginInfo;
import com.meltano.c2_micro_container.bean.CustomUserInfo;
import com.meltano.c2_micro_container.bean.LoginBean;
import com.meltano.c2_micro_container.bean.RegisterBean;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2frame.utils.ToastUtils;
import com.meltano.c2_mobile_core.c2router.ARouterUtils;
import com.meltano.c2_mobile_core.c2runtime.bean.MessageWrap;
import com.meltano.c2_mobile_core.c2runtime.bean.UserInfo;
import com.meltano.c2_mobile_core.c2util.AESUtil;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.NetSPUtil;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理 认证权限 相关协议
 */
public class PermissionModule extends AbsJsModule {

    private static final String TAG = "PermissionModule";

    /**
     * 检查是否登录
     * 返回结果为 CustomLoginInfo
     */
    @JsBridgeMethod
    public void checkLogin(JsBridgeCallback callback){
        KLog.e("checkLogin 调用了");
        // Login state is decided only by whether AccountManager holds a user object, not by any
        // stored token. With no context, the callback is never called.
        CustomLoginInfo loginInfo = new CustomLoginInfo();
        if (getContext() != null) {
            if (AccountManager.getInstance().getUserInfo() != null) {
                loginInfo.setLogined(true);
                KLog.e("checkLogin 返回了 true");
            } else {
                loginInfo.setLogined(false);
                KLog.e("checkLogin 返回了 false");
            }
            if (callback != null) {
                callback.apply(loginInfo);
            }
        }
    }


    @JsBridgeMethod
    public void loginSuccess(JsBridgeMap loginInfo) {
    }


    /**
     * 注册功能
     * @param params    参数：username、password、verifyCode、phone
     */
    @JsBridgeMethod
    public void register(JsBridgeMap params){
        String username=params.getString("username");
        String password=params.getString("password");
        String verifyCode=params.getString("verifyCode");
        String phone=params.getString("phone");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");

        // A missing context, username or password ends the call without calling either callback.
        // verifyCode and phone are not checked and may go into the map as null.
        if(getContext()==null || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            return;
        }

        Map<String, String> requestParams = new HashMap<>(4);
        requestParams.put("username", username);
        requestParams.put("verifyCode", verifyCode);
        requestParams.put("phone", phone);
        String psw = "";
        // The password is AES-encrypted through AESUtil with the same fixed key literal that login
        // uses. If encryption throws, only the stack trace is printed and the request is still
        // sent, without a password entry.
        try {
            psw = AESUtil.encrypt(password, "1234567812345678");
            requestParams.put("password", psw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelper.getInstance().requestPost(Urls.REGISTER, requestParams, new JsonCallback<ResponseData<RegisterBean>>() {
            @Override
            public void onSuccess(Response<ResponseData<RegisterBean>> response) {
                // Logging has its own guard, so it runs whenever data is present, even if the code
                // later marks the reply as a failure.
                if (response.body() != null && response.body().getData() != null) {
                    KLog.e("register", response.body().getData().toString());
                }

                // Three conditions count as failure: no body, a code other than "00000", or null
                // data. The server's message is forwarded when a body exists; otherwise a fixed
                // message is sent.
                if (response.body() == null || !"00000".equals(response.body().getCode())
                        || response.body().getData() == null) {
                    if (onFailCallback != null) {
                        if (response.body() != null) {
                            onFailCallback.apply(response.body().getMessage());
                        } else {
                            onFailCallback.apply("注册失败");
                        }
                    }
                    return;
                }
                RegisterBean data = response.body().getData();
                if (onSuccessCallback != null) {
                    // After success is reported, a toast is shown and the "/auth/Login" route
                    // opens. AccountManager is not touched, so registering leaves checkLogin
                    // unchanged.
                    onSuccessCallback.apply(data);
                }
                ToastUtils.showShort("注册成功，请重新登录");
                ARouterUtils.navigation("/auth/Login");
            }

            @Override
            public void onError(Response<ResponseData<RegisterBean>> response) {
                super.onError(response);
                // The superclass handler runs first. The message then comes from the exception
                // stored on the response.
                if (onFailCallback != null) {
                    onFailCallback.apply(response.getException().getMessage());
                }
            }
        });
    }


    /**
     * 登录功能
     * @param params 参数：JsBridgeMap.create("account","13011111111")
     *               .put("pwd","11111111")
     *               .put("type","c2")
     */
    @JsBridgeMethod
    public void login(JsBridgeMap params){
        String account=params.getString("account");
        String pwd=params.getString("pwd");
        String type=params.getString("type");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");

        // An empty account returns without either callback. An empty pwd is not checked and goes
        // straight to the encryptor.
        if(getContext()==null || TextUtils.isEmpty(account)){
            return;
        }

        Map<String, String> requestParams = new HashMap<>(3);
        requestParams.put("username", account);
        requestParams.put("type", type);
        String psw = "";
        // Here an encryption failure aborts the login and reports a fixed failure message before
        // any request is sent.
        try {
            psw = AESUtil.encrypt(pwd, "1234567812345678");
            requestParams.put("password", psw);
        } catch (Exception e) {
            e.printStackTrace();
            if (onFailCallback != null) {
                onFailCallback.apply("登录失败");
            }
            return;
        }
        HttpHelper.getInstance().requestPost(Urls.LOGIN, requestParams, new JsonCallback<ResponseData<LoginBean>>() {
            @Override
            public void onSuccess(Response<ResponseData<LoginBean>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    KLog.e("Login", response.body().getData().toString());
                }

                // Every failure reports the same fixed message, and any message from the server is
                // discarded.
                if (response.body() == null || !"00000".equals(response.body().getCode())
                        || response.body().getData() == null) {
                    if (onFailCallback != null) {
                        onFailCallback.apply("登录失败");
                    }
                    return;
                }
                // The single server userId fills all six id fields (userid, userId, openid,
                // openId, unionid, unionId), so each of those getters returns the same value.
                UserInfo data = response.body().getData().getUser();
                CustomUserInfo customUserInfo = new CustomUserInfo();
                customUserInfo.setUserid(data.getUserId());
                customUserInfo.setUserId(data.getUserId());
                customUserInfo.setOpenid(data.getUserId());
                customUserInfo.setOpenId(data.getUserId());
                customUserInfo.setUnionid(data.getUserId());
                customUserInfo.setUnionId(data.getUserId());
                customUserInfo.setNickname(data.getNickname());
                customUserInfo.setSex(data.getSex());
                customUserInfo.setPhone(data.getPhone());
                customUserInfo.setAvatar(data.getAvatar());
                // The token is stored with a "Bearer " prefix both in the user object and under
                // "token" in NetSPUtil, so a server token abc becomes "Bearer abc". The refresh
                // token is stored exactly as returned.
                customUserInfo.setToken("Bearer " + response.body().getData().getToken());
                NetSPUtil.putString("token", "Bearer " + response.body().getData().getToken());
                NetSPUtil.putString("refreshToken", response.body().getData().getRefreshToken());
                // The raw server UserInfo and the mapped CustomUserInfo are saved under separate
                // SPUtil keys as Gson JSON.
                SPUtil.put(getContext(), "userInfo", new Gson().toJson(data));
                SPUtil.put(getContext(), "customUserInfo", new Gson().toJson(customUserInfo));
                // The in-memory user is set before onSuccess runs, so a checkLogin or getUserInfo
                // call made from that callback already sees it. The organisation request starts
                // right after.
                AccountManager.getInstance().setUserInfo(customUserInfo);
                AccountManager.getInstance().requestOrgs();
                if (onSuccessCallback != null) {
                    onSuccessCallback.apply(customUserInfo);
                }
                // The account is saved and the "login" event posted only after the script has been
                // told of success.
                SPUtil.put(getContext(), "account", account);
                EventBus.getDefault().post(MessageWrap.getInstance("login"));
            }

            @Override
            public void onError(Response<ResponseData<LoginBean>> response) {
                super.onError(response);
                if (onFailCallback != null) {
                    onFailCallback.apply(response.getException().getMessage());
                }
            }
        });

    }



    /**
     * 跳转到首页
     */
    private void launch2Home() {
        // Opens the main route first, then pops the current micro app off AppStackManager's stack.
        ARouterUtils.navigation("/main/Main");
        AppStackManager.getInstance().popCurrentMicroApp();
    }


    /**
     * 注销
     * @param param JsBridgeMap.create("cleanCache",true)
     */
    @JsBridgeMethod
    public void logout(JsBridgeMap param){
        // When cleanCache is true, both preference stores are cleared and the in-memory user is
        // nulled, so checkLogin afterwards reports false. When it is false, only the "logout"
        // event is posted and the user stays set.
        boolean cleanCache = param.getBoolean("cleanCache");
        JsBridgeCallback callback = param.getCallback("onSuccess");
        param.getCallback("onFail");
        if (cleanCache) {
            SPUtil.clear(getContext());
            NetSPUtil.clear();
            AccountManager.getInstance().setUserInfo(null);
        }
        EventBus.getDefault().post(MessageWrap.getInstance("logout"));
        if (callback != null) {
            // onSuccess is called with no arguments whether or not anything was cleared.
            callback.apply();
        }
    }


    /**
     * 获取用户信息
     * @param callback 返回 CustomUserInfo，未登录时返回 "{}"
     */
    @JsBridgeMethod
    public void getUserInfo(JsBridgeCallback callback){
        if (getContext() != null) {
            CustomUserInfo info = AccountManager.getInstance().getUserInfo();
            // A logged-out state passes the string "{}" instead of a user object, so the callback
            // receives different types in the two cases.
            if (info != null) {
                if (callback != null) {
                    callback.apply(info);
                    KLog.e("getUserInfo:  " + info);
                }
            } else {
                KLog.e("getUserInfo:  信息为空");

                if (callback != null) {
                    callback.apply("{}");
                }
            }
        }

    }

    /**
     * 重新获取用户信息
     */
    @JsBridgeMethod
    public void updateUserInfo(JsBridgeMap dataMap) {
        if (getContext() != null) {
            // dataMap may be null, and every callback lookup below is guarded for that. Callbacks
            // get no arguments on either outcome.
            HttpHelper.getInstance().requestGet(Urls.GET_USER_INFO, new JsonCallback<ResponseData<UserInfo>>() {
                @Override
                public void onSuccess(Response<ResponseData<UserInfo>> response) {
                    if (response.body() == null || !"00000".equals(response.body().getCode())
                            || response.body().getData() == null) {
                        if (dataMap != null && dataMap.getCallback("onFail") != null) {
                            dataMap.getCallback("onFail").apply();
                        }
                        return;
                    }
                    UserInfo data =response.body().getData();
                    CustomUserInfo customUserInfo = new CustomUserInfo();
                    customUserInfo.setUserid(data.getUserId());
                    customUserInfo.setUserId(data.getUserId());
                    customUserInfo.setOpenid(data.getUserId());
                    customUserInfo.setOpenId(data.getUserId());
                    customUserInfo.setUnionid(data.getUserId());
                    customUserInfo.setUnionId(data.getUserId());
                    customUserInfo.setNickname(data.getNickname());
                    customUserInfo.setPhone(data.getPhone());
                    customUserInfo.setAvatar(data.getAvatar());
                    customUserInfo.setSex(data.getSex());
                    // The token comes from SPUtil under "token", falling back to the empty string;
                    // the other fields come from the fresh reply.
                    customUserInfo.setToken((String) SPUtil.get(getContext(), "token", ""));
                    SPUtil.put(getContext(), "userInfo", new Gson().toJson(data));
                    SPUtil.put(getContext(), "customUserInfo", new Gson().toJson(customUserInfo));
                    AccountManager.getInstance().setUserInfo(customUserInfo);
                    // The "updateUserInfo" event is posted after the in-memory user is replaced
                    // and before onSuccess runs.
                    EventBus.getDefault().post(MessageWrap.getInstance("updateUserInfo"));
                    if (dataMap != null && dataMap.getCallback("onSuccess") != null) {
                        dataMap.getCallback("onSuccess").apply();
                    }
                }

                @Override
                public void onError(Response<ResponseData<UserInfo>> response) {
                    super.onError(response);
                    if (dataMap != null && dataMap.getCallback("onFail") != null) {
                        dataMap.getCallback("onFail").apply();
                    }
                }

            });

        }

    }


    @JsBridgeMethod
    public void requestAuthCode(JsBridgeMap requestCodeInfo){

    }


    /**
     * 发送短信验证码
     * @param params JsBridgeMap.create("phone","13011111111")
     */
    @JsBridgeMethod
    public void sendVerificationCode(JsBridgeMap params){
        String phone=params.getString("phone");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");

        //验证电话号码不能为空
        if (TextUtils.isEmpty(phone)) {
            if(onFailCallback!=null){
                onFailCallback.apply("手机号码不能为空");
            }
            return;
        }

        // Anything thrown while building or issuing the request is reported through onFail with
        // the exception's message. Network errors arrive through onError instead.
        try {
            Map<String, String> requestParams = new HashMap<>(1);
            requestParams.put("phone", phone);
            HttpHelper.getInstance().requestGet(Urls.SEND_MSG_CODE, requestParams,
                    null,
                    new JsonCallback<ResponseData<Object>>() {
                        @Override
                        public void onSuccess(Response<ResponseData<Object>> response) {
                            // Only the code is checked here; the reply's data is ignored. A
                            // missing or blank server message is replaced by a fixed one.
                            if (response.body() == null || !"00000".equals(response.body().getCode())) {
                                if (onFailCallback != null) {
                                    if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                        onFailCallback.apply(response.body().getMessage());
                                    } else {
                                        onFailCallback.apply("发送验证码失败");
                                    }
                                }
                                return;
                            }
                            if (onSuccessCallback != null) {
                                onSuccessCallback.apply();
                            }
                        }

                        @Override
                        public void onError(Response<ResponseData<Object>> response) {
                            super.onError(response);
                            if (onFailCallback != null) {
                                onFailCallback.apply(response.getException().getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (onFailCallback != null) {
                onFailCallback.apply(e.getMessage());
            }
        }

    }


    /**
     * 修改密码
     * @param params  params.put("password","***"); //旧密码
     *                params.put("newPassword","***");  //新密码
     */
    @JsBridgeMethod
    public void modifyPassword(JsBridgeMap params){
        String password=params.getString("password");
        String newPassword=params.getString("newPassword");
        JsBridgeCallback onSuccessCallback=params.getCallback("onSuccess");
        JsBridgeCallback onFailCallback=params.getCallback("onFail");

        //密码不能为空
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)) {
            if(onFailCallback!=null){
                onFailCallback.apply("旧密码或者新密码均不能为空");
            }
            return;
        }

        // 新密码以旧密码补齐/截断到16位后作为密钥加密
        String aesKey = password.length() > 16 ? password.substring(0, 16) : password + AESUtil.getSuffix(16 - password.length());

        // Two keys are in use. The old password is encrypted with login's fixed key, and the new
        // one with aesKey, which is derived from the old password. For example, a 10-character old
        // password gets 6 characters from AESUtil.getSuffix to reach 16, while a 20-character one
        // is cut to its first 16.
        try {
            String psw = AESUtil.encrypt(password, "1234567812345678");
            String newPsw = AESUtil.encrypt(newPassword, aesKey);

            Map<String, String> requestParams = new HashMap<>(2);
            requestParams.put("password", psw);
            requestParams.put("newPassword", newPsw);
            HttpHelper.getInstance().requestPost(Urls.MODIFY_PASSWORD, requestParams, new JsonCallback<ResponseData<Boolean>>() {
                @Override
                public void onSuccess(Response<ResponseData<Boolean>> response) {
                    if (response.body() == null || !"00000".equals(response.body().getCode())) {
                        if (onFailCallback != null) {
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                                onFailCallback.apply(response.body().getMessage());
                            } else {
                                onFailCallback.apply("修改密码失败");
                            }
                        }
                        return;
                    }
                    if (onSuccessCallback != null) {
                        onSuccessCallback.apply();
                    }
                    // After a successful change, both stores are cleared and the in-memory user
                    // and organisation list are set to null. The session therefore ends locally,
                    // and checkLogin then reports false.
                    ToastUtils.showShort("修改密码成功");
                    SPUtil.clear(getContext());
                    NetSPUtil.clear();
                    AccountManager.getInstance().setUserInfo(null);
                    AccountManager.getInstance().setOrgBeanList(null);
                }

                @Override
                public void onError(Response<ResponseData<Boolean>> response) {
                    // Same error path as the other requests: the superclass handler runs, then
                    // onFail gets the exception's message.
                    super.onError(response);
                    if (onFailCallback != null) {
                        onFailCallback.apply(response.getException().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (onFailCallback != null) {
                onFailCallback.apply(e.getMessage());
            }
        }
    }


    @Override
    public String getModuleName() {
        return "auth";
    }
}
