/*
 * Single entry point for HTTP calls made through OkGo. Each public method builds the request in
 * request(), which adds the stored token when asked to, then the caller's headers, and then adds a
 * body or file where needed. Most methods decide on the token with needToken from the URL; the
 * methods that take a boolean use that value instead.
 */
package com.meltano.c2_net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 网络请求入口。本服务（Urls.DOMAIN）的接口带上存储的 token（"Authorization: Bearer …"），
 * 登录、注册、验证码、刷新 token 除外；带 boolean 参数的请求由该参数决定是否带 token。
 */
public class HttpHelper {

    /**
     * Holds no per-request state, so the one shared instance can be used from any caller.
     */
    private static final HttpHelper instance = new HttpHelper();

    /** 不需要 token 的接口 */
    private static final List<String> OPEN_URLS = Arrays.asList(Urls.AUTH_REFRESH, Urls.LOGIN, Urls.REGISTER, Urls.SEND_MSG_CODE);

    public static HttpHelper getInstance() {
        return instance;
    }

    /**
     * For example, DOMAIN + "/user/info" gets the token, DOMAIN + "/auth/login" does not because
     * it is listed as open, and a URL on another host never does.
     */
    private static boolean needToken(String url) {
        // The match is exact, so an open URL with an added query string is no longer treated as
        // open.
        return url != null && url.startsWith(Urls.DOMAIN) && !OPEN_URLS.contains(url);
    }

    private static Request request(String method, String url, boolean withToken, Map<String, ?> params, HttpHeaders headers) {
        Request request = new Request(method, url).params(params);
        // The token is read from storage on every request, so a token saved after login or refresh
        // applies to the next call.
        String token = NetSPUtil.getString("token", "");
        // An empty stored token means no Authorization header is added, even when one was
        // requested.
        if (withToken && !TextUtils.isEmpty(token)) {
            // The stored value is sent as is, so it must already be in the full header form.
            request.headers("Authorization", token);
        }
        // Caller headers are added after the token, so they are applied last.
        return request.headers(headers);
    }

    public <T> void requestGet(String url, Callback<T> callback) {
        requestGet(url, needToken(url), null, callback);
    }

    public <T> void requestGet(String url, boolean withToken, Map<String, ?> params, Callback<T> callback) {
        request("GET", url, withToken, params, null).execute(callback);
    }

    public <T> void requestGet(String url, Map<String, ?> params, HttpHeaders headers, Callback<T> callback) {
        request("GET", url, needToken(url), params, headers).execute(callback);
    }

    /**
     * params 作为 JSON 请求体
     */
    public <T> void requestPost(String url, Map<String, ?> params, Callback<T> callback) {
        // The whole map is serialized with Gson as the JSON body; no query parameters are added.
        request("POST", url, needToken(url), null, null).upJson(new Gson().toJson(params)).execute(callback);
    }

    /**
     * params 拼在地址上，body（可为 null）作为 JSON 请求体
     */
    public <T> void requestPost(String url, Map<String, ?> params, String body, HttpHeaders headers, Callback<T> callback) {
        // Unlike the three-argument overload, params here stay as request parameters, and only
        // body is sent as JSON.
        request("POST", url, needToken(url), params, headers).upJson(body).execute(callback);
    }

    /**
     * params 拼在地址上，body（可为 null）作为 JSON 请求体
     */
    public <T> void requestPut(String url, Map<String, ?> params, String body, HttpHeaders headers, Callback<T> callback) {
        request("PUT", url, needToken(url), params, headers).upJson(body).execute(callback);
    }

    public <T> void requestDelete(String url, Map<String, ?> params, HttpHeaders headers, Callback<T> callback) {
        request("DELETE", url, needToken(url), params, headers).execute(callback);
    }

    /**
     * The caller chooses whether to send the token; needToken is not consulted for downloads.
     */
    public void requestDownload(boolean withToken, String url, FileCallback callback) {
        request("GET", url, withToken, null, null).execute(callback);
    }

    /**
     * multipart 上传：params 为表单字段，file 以 fileKey 为字段名
     */
    public <T> void requestUpload(String url, HttpHeaders headers, Map<String, ?> params, String fileKey, File file, Callback<T> callback) {
        request("POST", url, needToken(url), params, headers).upFile(fileKey, file).execute(callback);
    }

    public <T> void requestUpload(String url, String fileKey, File file, Callback<T> callback) {
        // Convenience form with no extra headers and no form fields.
        requestUpload(url, null, null, fileKey, file, callback);
    }
}
