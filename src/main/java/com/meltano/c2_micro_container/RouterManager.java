/*
 * Turns JsBridge requests into launches of C2WebViewActivity. startApp works out a URL for a micro
 * app and tries each source in turn: a direct http url, the debug address, unzipped local files,
 * the recorded online address, and finally a server lookup. That lookup downloads the release zip,
 * checks its MD5, unzips it, records it in Realm and then opens it. Every startApp path ends in
 * jump2WebView, which builds the Intent and can pop the current micro app off the stack. When an
 * independent app opens from local files, updateApp checks for a newer release in the background
 * and installs it through downloadApp without opening it. startUrl opens a plain URL and builds
 * its own Intent.
 */
package com.meltano.c2_micro_container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltano.c2_micro_container.bean.MicroAppBean;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.meltano.c2_micro_container.webview.ui.WebViewParams;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2data.db.RealmHelper;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;
import com.meltano.c2_mobile_core.c2runtime.bean.VersionReleaseBean;
import com.meltano.c2_mobile_core.c2util.FileUtils;
import com.meltano.c2_mobile_core.c2util.MD5Util;
import com.meltano.c2_mobile_core.c2util.UrlUtils;
import com.meltano.c2_mobile_core.c2util.ZipUtils;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state: every member is a static method, and app data comes from AppStackManager,
 * MicroAppInitManager and the Realm store.
 */
public class RouterManager {

    /**
     * 启动微应用
     *
     * @param context
     */
    public static void startApp(Context context, int type, JsBridgeMap jsBridgeMap) {
        // A missing context or request returns at once, and no onFail callback is made because the
        // callbacks cannot be read without the map.
        if (null == jsBridgeMap || context == null) {
            return;
        }
        // A non-empty url is used as given: an http one bypasses every other branch, and any other
        // non-empty url becomes the suffix unchanged in getSuffixUrl.
        String url = jsBridgeMap.getString("url");//1 兼容老的应用启动方式
        String path = jsBridgeMap.getString("path");//2 使用新的方式传递页面地址
        String appId = jsBridgeMap.getString("appId");//微应用id
        jsBridgeMap.getString("appCode");//微应用编码
        boolean closePage = jsBridgeMap.getBoolean("closePage");//是否从当前页面切换到微应用（即是否关闭当前页面）
        JsBridgeMap params = jsBridgeMap.getJsBridgeMap("params");//微应用启动页面的配置信息
        JsBridgeCallback onFailCallback = jsBridgeMap.getCallback("onFail");//跳转失败回调
        WebViewParams webViewParams = new WebViewParams();

        // Navigation options come first from the query of path; the params map below is applied
        // afterwards, so it wins on conflicts. Example: path "detail?title=A" with params
        // {title:"B"} ends with title "B".
        HashMap<String, String> paramsMap = UrlUtils.parseUrlParams(path);
        if (paramsMap != null) {
            // Boolean.parseBoolean treats any value other than a case-insensitive "true" as false,
            // so "1" or "yes" does not hide the bar.
            if (paramsMap.containsKey("c2_nav_hidden"))
                webViewParams.setNavHidden(Boolean.parseBoolean(paramsMap.get("c2_nav_hidden")));
            if (paramsMap.containsKey("title"))
                webViewParams.setTitle(paramsMap.get("title"));
            if (paramsMap.containsKey("c2_nav_bgcolor"))
                webViewParams.setNavBgColor(paramsMap.get("c2_nav_bgcolor"));
            if (paramsMap.containsKey("c2_nav_textcolor"))
                webViewParams.setNavTextColor(paramsMap.get("c2_nav_textcolor"));
        }

        if (params != null) {
            if (params.hasKey("title"))
                webViewParams.setTitle(params.getString("title"));//标题
            if (params.hasKey("c2_nav_bgcolor"))
                webViewParams.setNavBgColor(params.getString("c2_nav_bgcolor"));//导航栏背景色
            if (params.hasKey("c2_nav_hidden")) {
                webViewParams.setNavHidden(params.getBoolean("c2_nav_hidden"));
            }
            if (params.hasKey("c2_nav_textcolor")) {
                webViewParams.setNavTextColor(params.getString("c2_nav_textcolor"));
            }
        }
        // The result callback stays null unless the caller supplied onPageResult, and jump2WebView
        // then registers nothing.
        JsBridgeCallback onPageResultCallback = null;
        if (jsBridgeMap.hasKey("onPageResult")) {
            onPageResultCallback = jsBridgeMap.getCallback("onPageResult");//执行结果回调
        }

        // Both "http" and "https" URLs pass this prefix test, and they skip the debug, local and
        // server resolution entirely.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, url);
            return;
        }

        //当前为debug环境
        if (AppConstant.isDebug() && !TextUtils.isEmpty(AppConstant.getDebugAddress())) {
            MicroAppBean currentMicroApp = AppStackManager.getInstance().getCurrentMicroApp();
            String startFile = null;
            String startParam = null;
            if (currentMicroApp != null) {
                appId = currentMicroApp.getAppId();
                startFile = currentMicroApp.getStartFile();
                startParam = currentMicroApp.getStartParam();
            }
            String suffixUrl = getSuffixUrl(false, url, path, startFile, startParam);
            String ipUrl = AppConstant.getDebugAddress() + suffixUrl;
            jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, ipUrl);
            return;
        }

        // Type 1 resolves against the micro app currently on the stack. If the stack is empty, it
        // falls back to the installed record for appId. Both halves try local files, then an http
        // online address, then the server.
        if (type == 1) {//站中站类型
            MicroAppBean currentMicroApp = AppStackManager.getInstance().getCurrentMicroApp();
            if (currentMicroApp != null) {
                String appLocalPath = currentMicroApp.getAppLocalPath();
                String appServerPath = currentMicroApp.getAppServerPath();
                String startFile = currentMicroApp.getStartFile();
                String startParam = currentMicroApp.getStartParam();
                String appIdCur = currentMicroApp.getAppId();
                if (FileUtils.checkFileExist(appLocalPath)) {
                    String suffixUrl = getSuffixUrl(true, url, path, startFile, startParam);
                    // The local package path is prefixed with "file:" and followed by the start
                    // page. Example: "/data/app1" plus "/index.html?#home" gives
                    // "file:/data/app1/index.html?#home".
                    String localUrl = "file:" + appLocalPath + suffixUrl;
                    jump2WebView(context, appIdCur, closePage, webViewParams, onPageResultCallback, localUrl);
                } else if (!TextUtils.isEmpty(appServerPath) && appServerPath.startsWith("http")) {
                    // This online branch appends only "?#" plus path. Unlike the branches that
                    // call getSuffixUrl, it ignores url and startParam.
                    String realUrl = appServerPath + (!TextUtils.isEmpty(path) ? ("?#" + path) : "");
                    jump2WebView(context, appIdCur, closePage, webViewParams, onPageResultCallback, realUrl);
                } else {//向服务器请求信息
                    requestServerApp(context, appIdCur, path, closePage, webViewParams, onPageResultCallback, onFailCallback);
                }
            } else {//打开已安装的应用.(原生页面打开站中站请先指定一个微应用，否则不能打开站中站)
                // These stay null when no installed record matches appId, and then the later
                // checks decide between local, online and server.
                String appLocalPath = null;
                String appServerPath = null;
                String startFile = null;
                String startParam = null;
                AppBean appBean = MicroAppInitManager.getAppBeanById(appId);
                if (appBean != null) {
                    appLocalPath = appBean.getLocalPath();
                    appServerPath = appBean.getOnlineAddress();
                    startFile = appBean.getStartFile();
                    startParam = appBean.getStartParam();
                }
                if (FileUtils.checkFileExist(appLocalPath)) {
                    String suffixUrl = getSuffixUrl(true, url, path, startFile, startParam);
                    String localUrl = "file:" + appLocalPath + suffixUrl;
                    jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, localUrl);
                } else if (!TextUtils.isEmpty(appServerPath) && appServerPath.startsWith("http")) {
                    String realUrl = appServerPath + getSuffixUrl(false, url, path, startFile, startParam);
                    jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, realUrl);
                } else {//向服务器请求信息
                    requestServerApp(context, appId, path, closePage, webViewParams, onPageResultCallback, onFailCallback);
                }
            }
        } else {//独立APP类型
            // Independent apps are looked up only by the requested appId. A local launch also
            // triggers updateApp, so a newer package is installed in the background for later
            // launches while the current one opens unchanged.
            AppBean appBean = MicroAppInitManager.getAppBeanById(appId);
            String appLocalPath = null;
            String appServerPath = null;
            String startFile = null;
            String startParam = null;
            if (appBean != null) {
                appLocalPath = appBean.getLocalPath();
                appServerPath = appBean.getOnlineAddress();
                startFile = appBean.getStartFile();
                startParam = appBean.getStartParam();
            }
            if (FileUtils.checkFileExist(appLocalPath)) {
                String suffixUrl = getSuffixUrl(true, url, path, startFile, startParam);
                String localUrl = "file:" + appLocalPath + suffixUrl;
                jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, localUrl);
                updateApp(appId);
            } else if (!TextUtils.isEmpty(appServerPath) && appServerPath.startsWith("http")) {
                String realUrl = appServerPath + getSuffixUrl(false, url, path, startFile, startParam);
                jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, realUrl);
            } else {//向服务器请求信息
                requestServerApp(context, appId, path, closePage, webViewParams, onPageResultCallback, onFailCallback);
            }
        }
    }

    /**
     * Returns url untouched when it is non-empty. Otherwise it builds a suffix: local mode starts
     * with "/" plus startFile, or "/index.html" if startFile is empty. Both modes then append "?#"
     * plus path, or startParam when path is empty. Example: local, startFile "main.html", path
     * "order/1" gives "/main.html?#order/1"; with an empty path and startParam "?a=1" it gives
     * "/main.html?a=1".
     */
    private static String getSuffixUrl(boolean local, String url, String path, String startFile, String startParam) {
        String realUrl = url;
        // Replacing null with "" keeps the text "null" out of the concatenated URL.
        if (startParam == null) startParam = "";//无启动参数时不拼接
        if (TextUtils.isEmpty(url)) {
            if (local) {
                if (!TextUtils.isEmpty(startFile)) {
                    realUrl = "/" + startFile + (!TextUtils.isEmpty(path) ? ("?#" + path) : startParam);
                } else {//默认为index.html
                    realUrl = "/index.html" + (!TextUtils.isEmpty(path) ? ("?#" + path) : startParam);
                }
            } else {
                realUrl = (!TextUtils.isEmpty(path) ? ("?#" + path) : startParam);
            }
        }
        return realUrl;
    }

    /**
     * Asks the release endpoint about this single appId. The request body is {"appIds":[appId]},
     * and the reply is only acted on asynchronously in the callbacks.
     */
    private static void requestServerApp(final Context context, final String appId, final String path, final boolean closePage, final WebViewParams webViewParams, final JsBridgeCallback onPageResultCallback,
                                         final JsBridgeCallback onFailCallback) {
        List<String> ids = new ArrayList<>();
        ids.add(appId);
        Map<String, Object> params = new HashMap<>(1);
        params.put("appIds", ids);
        HttpHelper.getInstance().requestPost(Urls.GET_VERSION_RELEASE, params, new JsonCallback<ResponseData<List<VersionReleaseBean>>>() {
            @Override
            public void onSuccess(Response<ResponseData<List<VersionReleaseBean>>> response) {
                KLog.e(response);
                ResponseData<List<VersionReleaseBean>> responseData = response.body();
                // A reply counts as usable only with code "00000" and a non-empty list. Only the
                // first release is considered.
                if (null != responseData && "00000".equals(responseData.getCode()) && responseData.getData() != null && responseData.getData().size() > 0) {
                    VersionReleaseBean versionReleaseBean = responseData.getData().get(0);
                    // The release must be for the same appId and carry a download url; anything
                    // else reports the failure text through onFail.
                    if (versionReleaseBean.getAppId().equals(appId) && !TextUtils.isEmpty(versionReleaseBean.getUrl())) {
                        downloadAndJump2App(context, appId, path, closePage, webViewParams, onPageResultCallback, onFailCallback, versionReleaseBean);
                    } else {
                        if (onFailCallback != null) {
                            onFailCallback.apply("打开应用失败");
                        }
                    }
                } else {
                    if (onFailCallback != null) {
                        onFailCallback.apply("打开应用失败");
                    }
                }
            }

            @Override
            public void onError(Response<ResponseData<List<VersionReleaseBean>>> response) {
                super.onError(response);
                if (null != response.body()) {
                    KLog.e(response.body().getMessage());
                    if (onFailCallback != null) {
                        onFailCallback.apply(response.body().getMessage());
                    }
                } else {
                    KLog.e(response.getException());
                    if (onFailCallback != null) {
                        onFailCallback.apply(response.getException());
                    }
                }

            }
        });
    }

    /**
     * Downloads a release, installs it and then opens it. A null release or empty url returns
     * without calling onFail.
     */
    private static void downloadAndJump2App(final Context context, final String appId, final String path, final boolean closePage, final WebViewParams webViewParams, final JsBridgeCallback onPageResultCallback, final JsBridgeCallback onFailCallback, final VersionReleaseBean versionReleaseBean) {
        if (null == versionReleaseBean || TextUtils.isEmpty(versionReleaseBean.getUrl())) {
            return;
        }
        final String tmpPath = AppConstant.getTmpPath();
        File tmpfile = new File(tmpPath);
        // The temporary download directory is created on demand, since FileCallback writes into
        // it.
        if (!tmpfile.exists()) {
            tmpfile.mkdirs();
        }
        // The zip name joins appId and versionCode. Example: appId "a1" and version 3 give
        // "a13.zip".
        final String fileName = versionReleaseBean.getAppId() + versionReleaseBean.getVersionCode() + ".zip";
        HttpHelper.getInstance().requestDownload(false, versionReleaseBean.getUrl(),
                new FileCallback(tmpPath, fileName) {  //文件下载时，需要指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        KLog.e("downloadApp", "onSuccess: " + response);
                        String tmpAppPath = tmpPath + fileName;
                        try {
                            File file = new File(tmpAppPath);
                            // An empty downloaded file skips verification, installation and the
                            // launch; the finally block still removes it.
                            if (file.length() > 0) {
                                // The zip's MD5 must match the release hash, ignoring case. On a
                                // mismatch onFail is called and the method returns before
                                // unzipping; the finally block still deletes the zip.
                                String fileHash = MD5Util.md5HashCode(tmpAppPath);
                                if (fileHash == null || !fileHash.equalsIgnoreCase(versionReleaseBean.getHashCode())) {
                                    KLog.e("downloadApp", "hash mismatch: " + fileHash);
                                    if (onFailCallback != null) {
                                        onFailCallback.apply("打开应用失败");
                                    }
                                    return;
                                }
                                // Each version unzips into its own folder named by appId plus
                                // versionCode, so a new version does not overwrite the directory
                                // of the one in use.
                                String unZipPath = AppConstant.getZipPath() + File.separator + versionReleaseBean.getAppId() + versionReleaseBean.getVersionCode();//解压路径
                                ZipUtils.UnZipFolder(tmpAppPath, unZipPath);//解压缩
                                // An existing Realm record is a managed object, so its fields are
                                // changed between beginTransaction and commitTransaction. A new
                                // record is instead converted from the release and stored with
                                // addOrUpdate.
                                AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", versionReleaseBean.getAppId());
                                if (appBean != null) {
                                    RealmHelper.getInstance().beginTransaction();
                                    appBean.setLocalPath(unZipPath);
                                    appBean.setHashCode(versionReleaseBean.getHashCode());//hash
                                    appBean.setOnlineAddress(versionReleaseBean.getOnlineAddress());//在线地址
                                    appBean.setVersionCode(versionReleaseBean.getVersionCode());//本地版本号
                                    appBean.setHasUpdated(true);
                                    appBean.setStartFile(versionReleaseBean.getStartFile());
                                    appBean.setStartParam(versionReleaseBean.getStartParam());
                                    if (versionReleaseBean.getApp() != null) {
                                        appBean.setCode(versionReleaseBean.getApp().getCode());
                                    }
                                    RealmHelper.getInstance().commitTransaction();
                                } else {
                                    appBean = VersionReleaseBean.trans2AppBean(versionReleaseBean);
                                    appBean.setLocalPath(unZipPath);//本地地址
                                    appBean.setHasUpdated(true);
                                    RealmHelper.getInstance().addOrUpdate(appBean);
                                }
                                //本地文件跳转
                                String suffixUrl = getSuffixUrl(true, null, path, versionReleaseBean.getStartFile(), versionReleaseBean.getStartParam());
                                // Null is passed as url so the local start page is always built
                                // from startFile, path and startParam of the new release.
                                String localUrl = "file:" + unZipPath + suffixUrl;
                                jump2WebView(context, appId, closePage, webViewParams, onPageResultCallback, localUrl);
                            }
                        } catch (Exception e) {
                            // Any exception from hashing, unzipping or the database reaches onFail
                            // with the generic failure text.
                            e.printStackTrace();
                            if (onFailCallback != null) {
                                onFailCallback.apply("打开应用失败");
                            }
                        } finally {
                            // The finally block runs on every outcome, including the early return
                            // after a hash mismatch, so the downloaded zip is never left behind.
                            File file = new File(tmpAppPath);
                            if (file.exists()) {
                                file.delete();//删除压缩包
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        KLog.e("downloadApp", "onFinish: ");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        KLog.e("downloadApp", "onError: " + response.getException().getMessage());
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        KLog.e("downloadApp", "downloadProgress: " + progress.currentSize);
                    }
                });
    }

    /**
     * Installs a release just as downloadAndJump2App does, but opens nothing and reports no
     * result. updateApp uses it for background updates.
     */
    private static void downloadApp(VersionReleaseBean versionReleaseBean) {
        if (null == versionReleaseBean || TextUtils.isEmpty(versionReleaseBean.getUrl())) {
            return;
        }
        final String tmpPath = AppConstant.getTmpPath();
        File tmpfile = new File(tmpPath);
        if (!tmpfile.exists()) {
            tmpfile.mkdirs();
        }
        final String fileName = versionReleaseBean.getAppId() + versionReleaseBean.getVersionCode() + ".zip";
        HttpHelper.getInstance().requestDownload(false, versionReleaseBean.getUrl(),
                new FileCallback(tmpPath, fileName) {  //文件下载时，需要指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(Response<File> response) {
                        KLog.e("downloadApp", "onSuccess: " + response);
                        String tmpAppPath = tmpPath + fileName;
                        try {
                            File file = new File(tmpAppPath);
                            if (file.length() > 0) {
                                String fileHash = MD5Util.md5HashCode(tmpAppPath);
                                if (fileHash == null || !fileHash.equalsIgnoreCase(versionReleaseBean.getHashCode())) {
                                    KLog.e("downloadApp", "hash mismatch: " + fileHash);
                                    // A mismatched hash leaves the stored record and local path
                                    // unchanged, so the previous version keeps being used.
                                    return;
                                }
                                // The installed path is stored in Realm, and later launches that
                                // read the record through MicroAppInitManager open this folder.
                                String unZipPath = AppConstant.getZipPath() + File.separator + versionReleaseBean.getAppId() + versionReleaseBean.getVersionCode();//解压路径
                                ZipUtils.UnZipFolder(tmpAppPath, unZipPath);//解压缩
                                AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", versionReleaseBean.getAppId());
                                if (appBean != null) {
                                    RealmHelper.getInstance().beginTransaction();
                                    appBean.setLocalPath(unZipPath);
                                    appBean.setHashCode(versionReleaseBean.getHashCode());//hash
                                    appBean.setOnlineAddress(versionReleaseBean.getOnlineAddress());//在线地址
                                    appBean.setVersionCode(versionReleaseBean.getVersionCode());//本地版本号
                                    appBean.setHasUpdated(true);
                                    appBean.setStartFile(versionReleaseBean.getStartFile());
                                    appBean.setStartParam(versionReleaseBean.getStartParam());
                                    if (versionReleaseBean.getApp() != null) {
                                        appBean.setCode(versionReleaseBean.getApp().getCode());
                                    }
                                    RealmHelper.getInstance().commitTransaction();
                                } else {
                                    appBean = VersionReleaseBean.trans2AppBean(versionReleaseBean);
                                    appBean.setLocalPath(unZipPath);//本地地址
                                    appBean.setHasUpdated(true);
                                    RealmHelper.getInstance().addOrUpdate(appBean);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            File file = new File(tmpAppPath);
                            if (file.exists()) {
                                file.delete();//删除压缩包
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        KLog.e("downloadApp", "onFinish: ");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        KLog.e("downloadApp", "onError: " + response.getException().getMessage());
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        KLog.e("downloadApp", "downloadProgress: " + progress.currentSize);
                    }
                });
    }

    /**
     * Packs the URL, appId, an empty tag and the navigation options into the Intent extras.
     * WebViewParams goes in as Serializable.
     */
    private static void jump2WebView(Context context, String appId, boolean closePage, WebViewParams webViewParams, JsBridgeCallback onPageResultCallback, String realUrl) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", realUrl);
        bundle.putString("appId", appId);
        bundle.putString("tag", "");
        bundle.putSerializable("webViewParams", webViewParams);
        //跳转携带JsCallBack至WebView页面
        if (onPageResultCallback != null) {
            String tag = String.valueOf(System.currentTimeMillis());
            IntentPoolManager.getInstance().setJsCallback(tag, onPageResultCallback);
            bundle.putString("jsCallbackTag", tag);
        }
        intent.putExtras(bundle);
        intent.setClass(context, C2WebViewActivity.class);
        context.startActivity(intent);
        // The current micro app is popped only after the new activity has been started, and only
        // when closePage is true.
        if (closePage) {//关闭当前页面
            AppStackManager.getInstance().popCurrentMicroApp();
        }
    }


    // ================打开页面===================

    /**
     * 启动纯URL
     *
     * @param context
     */
    public static void startUrl(Context context, JsBridgeMap jsBridgeMap) {
        String url = jsBridgeMap.getString("url");//链接地址
        JsBridgeCallback onFailCallback = jsBridgeMap.getCallback("onFail");//跳转失败回调
        if (!TextUtils.isEmpty(url)) {
            if (context != null && context instanceof Activity) {
                WebViewParams webViewParams = new WebViewParams();
                // Only c2_nav_hidden, title and c2_nav_bgcolor are read from the URL query here;
                // c2_nav_textcolor is not applied on this path.
                HashMap<String, String> paramsMap = UrlUtils.parseUrlParams(url);
                if (paramsMap != null) {
                    if (paramsMap.containsKey("c2_nav_hidden"))
                        webViewParams.setNavHidden(Boolean.parseBoolean(paramsMap.get("c2_nav_hidden")));
                    if (paramsMap.containsKey("title"))
                        webViewParams.setTitle(paramsMap.get("title"));
                    if (paramsMap.containsKey("c2_nav_bgcolor"))
                        webViewParams.setNavBgColor(paramsMap.get("c2_nav_bgcolor"));
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putSerializable("webViewParams", webViewParams);
                intent.putExtras(bundle);
                intent.setClass(context, C2WebViewActivity.class);
                context.startActivity(intent);
            }
        } else {
            // The only reported failure is an empty url, sent to onFail as "url为空".
            if (onFailCallback != null) {
                onFailCallback.apply("url为空");
            }
        }
    }


    /**
     * Sends the same release query as requestServerApp, with no callbacks to the page.
     */
    private static void updateApp(String appId) {
        List<String> ids = new ArrayList<>();
        ids.add(appId);
        Map<String, Object> params = new HashMap<>(1);
        params.put("appIds", ids);
        HttpHelper.getInstance().requestPost(Urls.GET_VERSION_RELEASE, params, new JsonCallback<ResponseData<List<VersionReleaseBean>>>() {
            @Override
            public void onSuccess(Response<ResponseData<List<VersionReleaseBean>>> response) {
                KLog.e(response);
                ResponseData<List<VersionReleaseBean>> responseData = response.body();
                if (null != responseData && "00000".equals(responseData.getCode()) && responseData.getData() != null && responseData.getData().size() > 0) {
                    VersionReleaseBean versionReleaseBean = responseData.getData().get(0);
                    // Downloads only when the server version is strictly greater than the stored
                    // one. Example: stored 3 and server 4 triggers downloadApp, while server 3
                    // does nothing.
                    if (versionReleaseBean.getAppId().equals(appId) && versionReleaseBean.getVersionCode() > MicroAppInitManager.getAppBeanDB(appId).getVersionCode()) {
                        downloadApp(versionReleaseBean);
                    }
                }
            }

            @Override
            public void onError(Response<ResponseData<List<VersionReleaseBean>>> response) {
                // Errors from the version check are only logged, because the app has already been
                // opened from its local files.
                super.onError(response);
                if (null != response.body()) {
                    KLog.e(response.body().getMessage());
                } else {
                    KLog.e(response.getException());
                }
            }
        });
    }
}
