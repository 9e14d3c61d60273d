/*
 * Handles the image bridge calls. previewImage launches GalleryViewActivity with a list of URLs,
 * chooseImage runs the PictureSelector gallery and returns the path, size, name and Base64 content
 * of each picked image, and uploadImage sends one local image to Urls.UPLOAD. Results come back
 * through the onSuccess and onFail callbacks taken from each call's params. previewImage does not
 * put the callback in the intent; it stores the callback in IntentPoolManager under a tag and puts
 * only the tag in the bundle.
 */
package com.meltano.c2_micro_container.webview.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltano.c2_micro_container.IntentPoolManager;
import com.meltano.c2_micro_container.bean.FileBean;
import com.meltano.c2_micro_container.bean.UploadFileBean;
import com.meltano.c2_micro_container.glide.C2GlideEngine;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeArray;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_micro_container.ui.GalleryViewActivity;
import com.meltano.c2_mobile_core.c2util.Base64;
import com.meltano.c2_mobile_core.c2util.FileUtils;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageModule extends AbsJsModule {

    @JsBridgeMethod
    public void previewImage(JsBridgeMap params) {
        JsBridgeArray urls = params.getJsBridgeArray("urls");
        String current = params.getString("current");
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        ArrayList<String> urlList = new ArrayList<>();
        // An absent or empty urls array goes to onFail and starts nothing.
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // Each element is cast to String, so a non-string entry throws ClassCastException.
                urlList.add((String) urls.get(i));
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls", urlList);
            bundle.putString("current", current);
            if (successCallback != null) {
                // The tag is the current time in milliseconds as text; it is the key the callback
                // is stored under, and it travels to the gallery as jsCallbackTag.
                String tag = String.valueOf(System.currentTimeMillis());
                IntentPoolManager.getInstance().setJsCallback(tag, successCallback);
                bundle.putString("jsCallbackTag", tag);
            }
            intent.putExtras(bundle);
            intent.setClass(getContext(), GalleryViewActivity.class);
            getContext().startActivity(intent);
        } else {
            if (errorCallback != null) {
                errorCallback.apply("参数异常，预览图片失败");
            }
        }
    }

    @JsBridgeMethod
    public void chooseImage(JsBridgeMap params) {
        // count is passed on as maxSelectNum, the most images the user may pick.
        int count = params.getInt("count");
        Boolean isCircleCrop = params.getBoolean("isCircleCrop");
        JsBridgeArray sizeType = params.getJsBridgeArray("sizeType");
        JsBridgeArray sourceType = params.getJsBridgeArray("sourceType");
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }

        // Opens an image-only gallery drawn with the Glide engine; the listener below receives
        // either the picks or a cancel.
        PictureSelector.create((Activity) getContext())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(C2GlideEngine.createGlideEngine())
                .maxSelectNum(count)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A null or empty result is reported as no selection, which is a different
                        // message from the one onCancel sends.
                        if (result == null || result.size() <= 0) {
                            if (errorCallback != null) {
                                errorCallback.apply("用户未选择");
                            }
                            return;
                        }
                        List<FileBean> fileBeanList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            String path = result.get(i).getPath();
                            // From Android 10 (Q) on, the selector's path is treated as a content
                            // URI and resolved to a file path through FileUtils before the File is
                            // built.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(path);
                                path = FileUtils.getFileFromContentUri(getContext(), uri);
                            }
                            File file = new File(path);
                            FileBean fileBean = new FileBean();
                            fileBean.setPath(path);
                            // File.length() returns 0 when the path does not point to an existing
                            // file.
                            fileBean.setSize(file.length());
                            fileBean.setFileName(file.getName());
                            try {
                                // The whole file is read into a Base64 string; if encoding throws,
                                // the stack trace is printed and the bean is still added, without
                                // Base64 content.
                                fileBean.setBase64File(Base64.encodeBase64File(path));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            fileBeanList.add(fileBean);
                        }
                        if (successCallback != null) {
                            // onSuccess receives one FileBean per picked image, in the order the
                            // result lists them.
                            successCallback.apply(fileBeanList);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (errorCallback != null) {
                            errorCallback.apply("用户取消");
                        }
                    }
                });
    }

    @JsBridgeMethod
    public void uploadImage(JsBridgeMap params) {
        // Only source.path is used. A missing or non-Activity context, or an empty path, returns
        // with no callback, and a canUpload refusal goes to onFail.
        JsBridgeMap source = params.getJsBridgeMap("source");
        String path = null;
        if (source != null && source.hasKey("path")) {
            path = source.getString("path");
        }
        Boolean isShowProgressTips = params.getBoolean("isShowProgressTips");
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (!canUpload(new File(path))) {
            if (errorCallback != null) {
                errorCallback.apply("不能上传该文件");
            }
            return;
        }

        // The file is sent under the form field "image" to the fixed Urls.UPLOAD endpoint rather
        // than to a URL the caller gives.
        HttpHelper.getInstance().requestUpload(Urls.UPLOAD, "image", new File(path), new JsonCallback<ResponseData<UploadFileBean>>() {
            @Override
            public void onSuccess(Response<ResponseData<UploadFileBean>> response) {
                // Success needs a body, the business code "00000" and non-null data. Anything
                // else, including an HTTP 200 with another code, goes to onFail with the server
                // message, or with a generic upload-failed text when there is no body.
                if (response.body() != null && "00000".equals(response.body().getCode()) && response.body().getData() != null) {
                    if (successCallback != null) {
                        UploadFileBean fileBean = response.body().getData();
                        successCallback.apply(fileBean);
                    }
                } else if (errorCallback != null) {
                    errorCallback.apply(response.body() != null ? response.body().getMessage() : "上传失败");
                }
            }

            @Override
            public void onError(Response<ResponseData<UploadFileBean>> response) {
                super.onError(response);
                if (errorCallback != null) {
                    // Transport errors pass the exception message to onFail.
                    errorCallback.apply(response.getException().getMessage());
                }
            }
        });
    }

    @Override
    public String getModuleName() {
        return "image";
    }
}
