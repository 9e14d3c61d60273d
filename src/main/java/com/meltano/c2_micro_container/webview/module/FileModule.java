/*
 * Bridges the H5 file module to native work: downloadFile saves a remote file into AppConstant's
 * temp directory, uploadFile sends a local file with caller headers and form fields to a given URL
 * and returns the response, and openLocalFile and chooseLocalFile hand off to system activities.
 * Each bridge call reads its onSuccess and onFail callbacks from the params and answers through
 * them from the HttpHelper callbacks. Several guard clauses return without calling either
 * callback. chooseLocalFile leaves delivery of the picked file to C2WebViewActivity, which holds
 * the stored callback.
 */
package com.meltano.c2_micro_container.webview.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meltano.c2_micro_container.bean.JsHeadersBean;
import com.meltano.c2_micro_container.bean.JsResponseBean;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.webview.ui.C2WebViewActivity;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2util.AndroidFileUtil;
import com.meltano.c2_mobile_core.c2util.Base64;
import com.meltano.c2_mobile_core.c2util.FileUtils;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.Urls;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;

/**
 * describe：文件模块
 */
public class FileModule extends AbsJsModule {

    public static final int REQUEST_CHOOSE_FILE_CODE = 1001;

    @JsBridgeMethod
    public void downloadFile(JsBridgeMap params) {
        String url = params.getString("url");
        String name = params.getString("name");

        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        // An empty url ends the call with neither callback invoked.
        if (!TextUtils.isEmpty(url)) {
            // 文件名不能跳出临时目录
            if (!TextUtils.isEmpty(name) && !FileUtils.isInside(new File(AppConstant.getTmpPath(), name), new File(AppConstant.getTmpPath()))) {
                // A name that fails the containment check is reported to onFail before any request
                // is made.
                if (errorCallback != null) {
                    errorCallback.apply("下载失败");
                }
                return;
            }
            // 相对地址拼接到服务域名上
            String downloadUrl = url;
            // Example: url "docs/a.pdf" becomes Urls.DOMAIN + "/docs/a.pdf", "/docs/a.pdf" becomes
            // the same, and anything starting with http, including https, is used as is.
            if (!url.startsWith("http")) {
                if (url.startsWith("/")) {
                    downloadUrl = Urls.DOMAIN + url;
                } else {
                    downloadUrl = Urls.DOMAIN + "/" + url;
                }
            }
            // The anonymous callback captures url, name and both JS callbacks from this call, and
            // writes the file into the temp directory.
            FileCallback fileCallback = new FileCallback(AppConstant.getTmpPath(), name) {

                @Override
                public void onSuccess(Response<File> response) {
                    //下载成功，返回临时文件路径
                    if (successCallback != null) {
                        // The reported path is the temp directory plus name; when name is empty it
                        // is the text after the last slash of the original url, so "docs/a.pdf"
                        // gives temp path + "a.pdf".
                        successCallback.apply(AppConstant.getTmpPath() + (!TextUtils.isEmpty(name) ? name : url.substring(url.lastIndexOf("/") + 1)));
                    }
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    if (errorCallback != null) {
                        errorCallback.apply("下载失败");
                    }
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                }
            };
            HttpHelper.getInstance().requestDownload(false, downloadUrl, fileCallback);
        }
    }

    @JsBridgeMethod
    public void uploadFile(JsBridgeMap params) {
        JsBridgeMap source = params.getJsBridgeMap("source");
        String url = params.getString("url");
        String name = params.getString("name");
        JsBridgeMap headers = params.getJsBridgeMap("headers");
        JsBridgeMap formData = params.getJsBridgeMap("formdata");
        String path = null;
        if (source != null && source.hasKey("path")) {
            path = source.getString("path");
        }
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        // A missing or non-Activity context, or an empty path, returns without calling either
        // callback.
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // canUpload is checked before any header or form data is read, so a refused file fails at
        // once through onFail.
        if (!canUpload(new File(path))) {
            if (errorCallback != null) {
                errorCallback.apply("不能上传该文件");
            }
            return;
        }

        Map<String, Object> headerParamMap = getMap(headers);

        HttpHeaders httpHeaders = new HttpHeaders();

        // Keys come from getMap, but each value is read again from the JS map with getString, so
        // every header reaches HttpHeaders as text.
        if (headerParamMap != null) {
            for (String key : headerParamMap.keySet()) {
                httpHeaders.put(key, headers.getString(key));
            }
        }

        Map<String, Object> formParamMap = getMap(formData);

        HttpHelper.getInstance().requestUpload(url, httpHeaders,
                formParamMap, TextUtils.isEmpty(name) ? "file" : name,
                new File(path), new Callback() {
                    @Override
                    public void onStart(Request request) {

                    }

                    @Override
                    public Object convertResponse(okhttp3.Response response) throws Throwable {
                        JsResponseBean responseBean = getJsResponseBean(response);
                        if (successCallback != null) {
                            successCallback.apply(responseBean);
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(Response response) {

                    }

                    @Override
                    public void onCacheSuccess(Response response) {

                    }

                    @Override
                    public void onError(Response response) {
                        if (errorCallback != null) {
                            errorCallback.apply(response.getException().getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }
                });

    }

    /**
     * Builds the bean H5 receives after an upload: the status code, the Base64 body and only the
     * Content-Length and Content-Type headers.
     */
    private JsResponseBean getJsResponseBean(okhttp3.Response response) throws IOException {
        // string() reads the whole body into memory and consumes it, so the body cannot be read
        // again from this response.
        String responseBody = response.body().string();
        KLog.e("Request ", " convertResponse:  " + responseBody);
        // 响应体以Base64编码后返回给H5
        String responseBodyStr = new String(Base64.encode(responseBody.getBytes()).getBytes(), "utf-8");
        JsResponseBean responseBean = new JsResponseBean();
        responseBean.setCode(response.code());
        JsHeadersBean responseHeaderBean = new JsHeadersBean();
        Headers responseHeader = response.headers();
        if (responseHeader.size() > 0) {
            // Headers are walked by index; get(key) returns the last value for that name, so a
            // repeated name yields the same value on each pass.
            for (int i = 0; i < responseHeader.size(); i++) {
                String key = responseHeader.name(i);
                String value = responseHeader.get(key);
                if ("Content-Length".equalsIgnoreCase(key)) {
                    // A non-numeric Content-Length makes parseInt throw, which propagates out of
                    // convertResponse.
                    responseHeaderBean.setContentLength(Integer.parseInt(value));
                } else if ("Content-Type".equalsIgnoreCase(key)) {
                    responseHeaderBean.setContentType(value);
                }
            }
        }
        responseBean.setHeaders(responseHeaderBean);
        responseBean.setBody(responseBodyStr);
        return responseBean;
    }

    @JsBridgeMethod
    public void previewFile(JsBridgeMap params) {
        String url = params.getString("url");
        //预览文件，暂时不做
    }

    @JsBridgeMethod
    public void openLocalFile(JsBridgeMap params) {
        String localPath = params.getString("localPath");
        if (!TextUtils.isEmpty(localPath)) {
            if (getContext() != null) {
                Intent intent = AndroidFileUtil.openFile(localPath);
                getContext().startActivity(intent);
            }
        }
    }

    @JsBridgeMethod
    public void chooseLocalFile(JsBridgeMap params) {
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        if (getContext() == null || !(getContext() instanceof C2WebViewActivity)) {
            return;
        }

        // The picker accepts any MIME type but only openable content. Its result returns to
        // C2WebViewActivity under that activity's own REQUEST_CHOOSE_FILE_CODE, and onSuccess is
        // stored on the activity for that result.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型(任意类型)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((C2WebViewActivity) getContext()).startActivityForResult(intent, C2WebViewActivity.REQUEST_CHOOSE_FILE_CODE);

        ((C2WebViewActivity) getContext()).setChooseLocalFileCallback(successCallback);
    }

    @Override
    public String getModuleName() {
        return "file";
    }
}
