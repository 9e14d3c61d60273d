/*
 * Exposes a JS bridge module named "system" that lets web pages read app and device details and
 * send HTTP requests through the native HttpHelper. request collects the method, URL, query map,
 * body and headers from the bridge map, turns relative URLs into absolute ones under Urls.DOMAIN,
 * and dispatches GET, POST, DELETE or PUT. Each network callback passes the OkHttp response
 * through getJsResponseBean and hands the resulting bean to the page's onSuccess. Errors hand the
 * exception message to onFail. Bridge maps become plain Map<String, Object> values through the
 * inherited getMap, which feeds both query strings and JSON bodies.
 */
package com.meltano.c2_micro_container.webview.module;

import android.text.TextUtils;

import com.meltano.c2_micro_container.bean.CustomAppInfo;
import com.meltano.c2_micro_container.bean.JsHeadersBean;
import com.meltano.c2_micro_container.bean.JsResponseBean;
import com.meltano.c2_micro_container.bean.ToolBarItemBean;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeArray;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_mobile_core.c2util.AppUtils;
import com.meltano.c2_mobile_core.c2util.Base64;
import com.meltano.c2_mobile_core.c2util.SystemUtil;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.Urls;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.socks.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

public class SystemModule extends AbsJsModule {

    @Override
    public String getModuleName() {
        // Pages reach this module's JsBridgeMethod methods under this name.
        return "system";
    }

    /**
     * Reads backgroundColor and turns each element of the items array into a ToolBarItemBean of
     * type 2 that carries the element's id and icon. When items is absent or empty, no list is
     * built.
     */
    @JsBridgeMethod
    public void customToolBar(JsBridgeMap paramsMap) {
        //自定义标题栏
        String bgColor = paramsMap.getString("backgroundColor");
        JsBridgeArray jsBridgeArray = paramsMap.getJsBridgeArray("items");
        if (jsBridgeArray != null && jsBridgeArray.size() > 0) {
            List<ToolBarItemBean> items = new ArrayList<>();
            for (int i = 0; i < jsBridgeArray.size(); i++) {
                // Each element is read as a map and only its id and icon keys are copied.
                JsBridgeMap jsBridgeMap = jsBridgeArray.getMap(i);
                String id = jsBridgeMap.getString("id");
                String icon = jsBridgeMap.getString("icon");
                ToolBarItemBean itemBean = new ToolBarItemBean();
                itemBean.setType(2);
                itemBean.setId(id);
                itemBean.setIcon(icon);
                items.add(itemBean);
            }

        }

        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
    }

    /**
     * Answers only when the page gave an onSuccess callback and a context is still attached.
     * Otherwise it returns without reporting anything, because onFail is never called here.
     */
    @JsBridgeMethod
    public void getAppInfo(JsBridgeMap paramsMap) {
        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");

        if (onSuccess != null && getContext() != null) {
            CustomAppInfo appInfo = new CustomAppInfo();
            // The app version comes from the package info, while the model and OS version describe
            // the device. All five fields go to the page in a single bean.
            String appVersion = SystemUtil.getVersionName(getContext());
            String model = SystemUtil.getSystemModel();
            String sysVersion = SystemUtil.getSystemVersion();

            appInfo.setAppVersion(appVersion);
            appInfo.setDeviceModel(model);
            appInfo.setSystemVersion(sysVersion);
            // The platform is always the fixed string "Android", no matter which device is used.
            appInfo.setPlatform("Android");
            appInfo.setAppName(AppUtils.getAppName(getContext()));
            onSuccess.apply(appInfo);
        }
    }

    /**
     * Builds a native HTTP request from page parameters and answers asynchronously. A method other
     * than GET, POST, DELETE or PUT gets an immediate onFail, and a missing method or URL gets no
     * answer at all.
     */
    @JsBridgeMethod
    public void request(JsBridgeMap paramsMap) {
        String requestMethod = paramsMap.getString("requestMethod");
        String url = paramsMap.getString("url");
        JsBridgeMap queryParams = paramsMap.getJsBridgeMap("queryParams");

        // bodyParStr stays null when bodyParams is absent, is neither a map nor an array, or is an
        // array with no usable elements. GET and DELETE never send it.
        String bodyParStr = null;
        Gson gson = new Gson();
        // The body's runtime type decides how it is serialized: a map becomes a JSON object, and
        // an array becomes a JSON array.
        if (paramsMap.get("bodyParams") != null) {
            if (paramsMap.get("bodyParams") instanceof JsBridgeMap) {
                JsBridgeMap bodyParams = paramsMap.getJsBridgeMap("bodyParams");
                // A map body is serialized by Gson, so {name: "a"} is sent as {"name":"a"}.
                bodyParStr = gson.toJson(getMap(bodyParams));
            } else if (paramsMap.get("bodyParams") instanceof JsBridgeArray) {
                JsBridgeArray bodyParams = paramsMap.getJsBridgeArray("bodyParams");
                // Array elements are split by type. Maps go into mapList, while strings, numbers
                // and booleans go into jsonArray. Any other element, such as a nested array or
                // null, is dropped.
                List<Map<String, Object>> mapList = new ArrayList<>();
                JsonArray jsonArray = new JsonArray();
                if (bodyParams != null && bodyParams.size() > 0) {
                    for (int i = 0; i < bodyParams.size(); i++) {
                        if (bodyParams.get(i) instanceof JsBridgeMap) {
                            mapList.add(getMap((JsBridgeMap) bodyParams.get(i)));
                        } else if (bodyParams.get(i) instanceof String) {
                            jsonArray.add((String) bodyParams.get(i));
                        } else if (bodyParams.get(i) instanceof Number) {
                            jsonArray.add((Number) bodyParams.get(i));
                        } else if (bodyParams.get(i) instanceof Boolean) {
                            jsonArray.add((Boolean) bodyParams.get(i));
                        }

                    }
                }

                // When an array mixes maps and primitives, the maps win and the primitives are
                // discarded. For example, [{"a":"x"}, "y"] is sent as [{"a":"x"}].
                if (mapList.size() > 0) {
                    bodyParStr = gson.toJson(mapList);
                } else if (jsonArray.size() > 0) {
                    // When only primitives are present, they are sent as a JSON array, so ["x", 3,
                    // true] becomes the text ["x",3,true].
                    bodyParStr = jsonArray.toString();
                }
            }
        }

        JsBridgeMap headersParams = paramsMap.getJsBridgeMap("headers");
        final JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        final JsBridgeCallback onFail = paramsMap.getCallback("onFail");

        // Both the method and the URL must be non-empty. Otherwise nothing is sent and neither
        // callback fires.
        if (!TextUtils.isEmpty(requestMethod) && !TextUtils.isEmpty(url)) {
            Map<String, Object> queryMap = getMap(queryParams);

            HttpHeaders headers = new HttpHeaders();
            if (headersParams != null) {
                for (String key : headersParams.keySet()) {
                    // Every header value is read as a string and stored under the key the page
                    // gave.
                    String value = headersParams.getString(key);
                    headers.put(key, value);
                }
            }

            // Any URL that does not start with "http" (https included) is treated as relative to
            // Urls.DOMAIN, and exactly one slash is inserted between them. Both "api/x" and
            // "/api/x" become DOMAIN + "/api/x".
            if (!url.startsWith("http")) {
                if (url.startsWith("/")) {
                    url = Urls.DOMAIN + url;
                } else {
                    url = Urls.DOMAIN + "/" + url;
                }
            }

            // The method name is matched case-insensitively, so "get" and "Get" also take this
            // branch.
            if ("GET".equalsIgnoreCase(requestMethod)) {
                HttpHelper.getInstance().requestGet(url, queryMap, headers, new Callback() {
                    @Override
                    public Object convertResponse(Response response) throws Throwable {
                        // The page's onSuccess is called from convertResponse, ahead of OkGo's own
                        // onSuccess, which stays empty. The HTTP status is passed along in the
                        // bean's code rather than checked here.
                        JsResponseBean jsResponseBean = getJsResponseBean(response);
                        if (onSuccess != null) {
                            onSuccess.apply(jsResponseBean);
                        }
                        return null;
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response response) {
                        if (onFail != null) {
                            // Only the exception's message reaches the page, and that message may
                            // be null.
                            onFail.apply(response.getException().getMessage());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart(Request request) {
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }
                });

            } else if ("POST".equalsIgnoreCase(requestMethod)) {
                // POST sends the query map as well as the serialized body. If bodyParStr is null,
                // no body text is supplied.
                HttpHelper.getInstance().requestPost(url, queryMap, bodyParStr, headers, new Callback() {
                    @Override
                    public Object convertResponse(Response response) throws Throwable {
                        JsResponseBean jsResponseBean = getJsResponseBean(response);
                        if (onSuccess != null) {
                            onSuccess.apply(jsResponseBean);
                        }
                        return null;
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response response) {
                        // Unlike the GET branch, this branch also logs the error before forwarding
                        // it.
                        KLog.e("Request ", " onError:  " + response.getException().getMessage());
                        if (onFail != null) {
                            onFail.apply(response.getException().getMessage());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart(Request request) {
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }
                });

            } else if ("DELETE".equalsIgnoreCase(requestMethod)) {
                // DELETE sends only query parameters and headers; any bodyParams is ignored.
                HttpHelper.getInstance().requestDelete(url, queryMap, headers, new Callback() {
                    @Override
                    public Object convertResponse(Response response) throws Throwable {
                        JsResponseBean jsResponseBean = getJsResponseBean(response);
                        if (onSuccess != null) {
                            onSuccess.apply(jsResponseBean);
                        }
                        return null;
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response response) {
                        KLog.e("Request ", " onError:  " + response.getException().getMessage());
                        if (onFail != null) {
                            onFail.apply(response.getException().getMessage());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart(Request request) {
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }
                });

            } else if ("PUT".equalsIgnoreCase(requestMethod)) {
                // PUT has the same shape as POST: query map, body string and headers.
                HttpHelper.getInstance().requestPut(url, queryMap, bodyParStr, headers, new Callback() {
                    @Override
                    public Object convertResponse(Response response) throws Throwable {
                        JsResponseBean jsResponseBean = getJsResponseBean(response);
                        if (onSuccess != null) {
                            onSuccess.apply(jsResponseBean);
                        }
                        return null;
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response response) {
                        KLog.e("Request ", " onError:  " + response.getException().getMessage());
                        if (onFail != null) {
                            onFail.apply(response.getException().getMessage());
                        }
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onStart(Request request) {
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }
                });

            } else if (onFail != null) {
                // The failure is reported only if the page gave onFail; otherwise an unsupported
                // method passes silently.
                onFail.apply("不支持的请求方法");
            }
        }
    }


    /**
     * Reads the whole body once, since an OkHttp body can only be consumed once, and logs it. It
     * then packs the status code, the Content-Length and Content-Type headers, and the
     * Base64-encoded body into one bean for the page. All other headers are discarded.
     */
    private JsResponseBean getJsResponseBean(Response response) throws IOException {
        String responseBody = response.body().string();
        KLog.e("Request ", " convertResponse:  " + responseBody);

        // The page receives the body as Base64 text rather than raw, so it must decode it.
        // Re-reading the encoded text as UTF-8 does not change it.
        String responseBodyStr = new String(Base64.encode(responseBody.getBytes()).getBytes(), "utf-8");

        JsResponseBean jsResponseBean = new JsResponseBean();
        jsResponseBean.setCode(response.code());

        JsHeadersBean headersBean = new JsHeadersBean();
        Headers responseHeader = response.headers();

        if (responseHeader.size() > 0) {
            for (int i = 0; i < responseHeader.size(); i++) {
                String headerName = responseHeader.name(i);
                // OkHttp's get(name) returns the last value for that name. A header that repeats
                // is therefore visited once per occurrence, and the same last value is seen each
                // time.
                String headerValue = responseHeader.get(headerName);

                if ("Content-Length".equalsIgnoreCase(headerName)) {
                    // A Content-Length that is not numeric, or that exceeds Integer.MAX_VALUE,
                    // makes parseInt throw a NumberFormatException, and that exception propagates
                    // out of convertResponse.
                    headersBean.setContentLength(Integer.parseInt(headerValue));
                } else if ("Content-Type".equalsIgnoreCase(headerName)) {
                    headersBean.setContentType(headerValue);
                }

            }
        }
        // When the response has neither header, the headers bean stays at its defaults.
        jsResponseBean.setHeaders(headersBean);
        jsResponseBean.setBody(responseBodyStr);
        return jsResponseBean;
    }
}
