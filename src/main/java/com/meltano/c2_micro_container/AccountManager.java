/*
 * Holds the signed-in user, the app configuration and the organization list in a process-wide
 * singleton. Each is cached in memory and backed by a JSON string kept through SPUtil. The getters
 * load lazily from the store on first use. The request methods fetch fresh data over HTTP and, on
 * a response code of "00000" with usable data, write it both to the store and to the cache. A
 * successful config fetch then triggers the micro-app update check, and updateUserInfo runs only
 * once a user is already known.
 */
package com.meltano.c2_micro_container;

import android.text.TextUtils;

import com.meltano.c2_micro_container.bean.CustomUserInfo;
import com.meltano.c2_micro_container.bean.OrgBean;
import com.meltano.c2_mobile_core.c2data.SPUtil;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_mobile_core.c2runtime.bean.AppConfigBean;
import com.meltano.c2_mobile_core.c2runtime.bean.UserInfo;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManager {
    private static final String TAG = AccountManager.class.getName();
    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization makes that creation happen once.
     */
    private static class AccountManagerHolder {
        private static AccountManager instance = new AccountManager();
    }

    /**
     * Null in these fields means not loaded yet; the getters then try the store again on each
     * call.
     */
    private CustomUserInfo userInfo;
    private AppConfigBean appConfig;
    private List<OrgBean> orgBeanList;

    private AccountManager() {

    }

    public static AccountManager getInstance() {
        return AccountManagerHolder.instance;
    }


    public CustomUserInfo getUserInfo() {
        if (userInfo == null) {
            // An empty stored string leaves the field null, so the result stays null until a user
            // is saved under "customUserInfo" or set directly.
            String json = (String) SPUtil.get(BaseApplication.getInstance(), "customUserInfo", "");
            if (!TextUtils.isEmpty(json)) {
                userInfo = new Gson().fromJson(json, CustomUserInfo.class);
            }
        }
        return userInfo;
    }

    /**
     * Only updates memory; the stored copy is written separately by updateUserInfo.
     */
    public void setUserInfo(CustomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Once loaded, the cached config is kept until requestAppConfig replaces it with the new one.
     */
    public AppConfigBean getAppConfig() {
        if (appConfig == null) {
            // Reads the "appConfig" key that requestAppConfig writes; the TypeToken gives Gson the
            // full target type.
            String json = (String) SPUtil.get(BaseApplication.getInstance(), "appConfig", "");
            if (!TextUtils.isEmpty(json)) {
                appConfig = new Gson().fromJson(json, new TypeToken<AppConfigBean>() {
                }.getType());
            }
        }
        return appConfig;
    }

    /**
     * Returns null when there is no config or it lists no home apps, so callers must handle null
     * rather than an empty array.
     */
    public String[] getAppTabs() {
        AppConfigBean config = getAppConfig();
        if (config != null && config.getC2_home_apps() != null) {
            return config.getC2_home_apps();
        }
        return null;
    }

    /**
     * Memory only; requestOrgs persists the list under "orgBeanList".
     */
    public void setOrgBeanList(List<OrgBean> orgBeanList) {
        this.orgBeanList = orgBeanList;
    }

    public List<OrgBean> getOrgBeanList() {
        if (orgBeanList == null) {
            String json = (String) SPUtil.get(BaseApplication.getInstance(), "orgBeanList", "");
            if (!TextUtils.isEmpty(json)) {
                orgBeanList = new Gson().fromJson(json, new TypeToken<ArrayList<OrgBean>>() {
                }.getType());
            }
        }
        return orgBeanList;
    }

    /**
     * 请求机构集合
     */
    public void requestOrgs() {

        HttpHelper.getInstance().requestGet(Urls.GET_ORGS,
                new JsonCallback<ResponseData<List<OrgBean>>>() {

                    @Override
                    public void onSuccess(Response<ResponseData<List<OrgBean>>> response) {
                        ResponseData<List<OrgBean>> data = response.body();
                        if (data != null && "00000".equals(data.getCode())) {
                            // An empty or missing list is ignored, so a previously cached list
                            // survives a response with no organizations.
                            if (data.getData() != null && data.getData().size() > 0) {
                                List<OrgBean> orgBeanList = data.getData();
                                setOrgBeanList(orgBeanList);

                                KLog.e(orgBeanList);
                                // Persisting lets getOrgBeanList restore the list after the
                                // in-memory cache is lost.
                                SPUtil.put(BaseApplication.getInstance(), "orgBeanList", new Gson().toJson(orgBeanList));
                            }


                        }
                    }

                    @Override
                    public void onError(Response<ResponseData<List<OrgBean>>> response) {
                        super.onError(response);
                        // Logs the server message when a body exists, otherwise the transport
                        // exception.
                        if (response.body() != null) {
                            KLog.e(response.body().getMessage());
                        } else {
                            KLog.e(response.getException());
                        }

                    }
                });
    }

    /**
     * 请求App配置信息
     */
    public void requestAppConfig(String clientId) {
        Map<String, String> map = new HashMap<>();
        // The client id travels as the only request parameter, named clientId.
        map.put("clientId", clientId);

        HttpHelper.getInstance().requestGet(Urls.GET_APP_CONFIG, true, map,
                new JsonCallback<ResponseData<AppConfigBean>>() {

                    @Override
                    public void onSuccess(Response<ResponseData<AppConfigBean>> response) {
                        KLog.e("requestAppConfig", "onSuccess: ");
                        if (response.body() != null && response.body().getCode().equals("00000")) {
                            if (response.body().getData() != null) {
                                AppConfigBean data = response.body().getData();
                                // The config is stored and cached before the update check runs, so
                                // the check starts only once the new config is in place.
                                SPUtil.put(BaseApplication.getInstance(), "appConfig", new Gson().toJson(data));
                                appConfig = data;
                                KLog.e("requestAppConfig", "进来了" + data.toString());
                                MicroAppInitManager.getInstance().checkMicroAppUpdate();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseData<AppConfigBean>> response) {
                        super.onError(response);
                        if (response.body() != null) {
                            KLog.e(response.body().getMessage());
                        } else {
                            KLog.e(response.getException());
                        }
                    }
                });
    }

    public void updateUserInfo() {
        // Uses the getter, so a user stored in an earlier run also counts; with no user, no
        // request is made.
        CustomUserInfo info = AccountManager.getInstance().getUserInfo();
        if (info != null) {
            HttpHelper.getInstance().requestGet(Urls.GET_USER_INFO, new JsonCallback<ResponseData<UserInfo>>() {

                @Override
                public void onSuccess(Response<ResponseData<UserInfo>> response) {
                    if (response.body() != null && "00000".equals(response.body().getCode())) {
                        if (response.body().getData() != null) {
                            UserInfo user = response.body().getData();
                            CustomUserInfo userInfo = new CustomUserInfo();
                            // The single user id from the response fills all six id fields, in
                            // both spellings.
                            userInfo.setUserid(user.getUserId());
                            userInfo.setUserId(user.getUserId());
                            userInfo.setOpenid(user.getUserId());
                            userInfo.setOpenId(user.getUserId());
                            userInfo.setUnionid(user.getUserId());
                            userInfo.setUnionId(user.getUserId());
                            userInfo.setNickname(user.getNickname());
                            userInfo.setPhone(user.getPhone());
                            userInfo.setAvatar(user.getAvatar());
                            userInfo.setSex(user.getSex());

                            // The response carries no token, so the one stored under "token" is
                            // copied in.
                            String token = (String) SPUtil.get(BaseApplication.getInstance(), "token", "");
                            userInfo.setToken(token);

                            // The raw response user goes under "userInfo", while the built object
                            // goes under "customUserInfo", the key getUserInfo reads back.
                            SPUtil.put(BaseApplication.getInstance(), "userInfo", new Gson().toJson(user));
                            SPUtil.put(BaseApplication.getInstance(), "customUserInfo", new Gson().toJson(userInfo));
                            AccountManager.getInstance().setUserInfo(userInfo);
                        }
                    }
                }

                @Override
                public void onError(Response<ResponseData<UserInfo>> response) {
                    super.onError(response);
                }
            });

        }
    }
}
