/*
 * Provides a "telephone" bridge module that passes phone actions to the system apps. call opens
 * the dialer with an optional prefix and a number filled in, and sendSMS opens the messaging app
 * with the recipient and text filled in. Each method requests runtime permissions through
 * RxPermissions first, and launches the intent and reports success only once the permissions are
 * granted. A denial shows a toast and calls neither callback.
 */
package com.meltano.c2_micro_container.webview.module;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_mobile_core.c2frame.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class TelModule extends AbsJsModule {
    @Override
    public String getModuleName() {
        return "telephone";
    }

    /**
     * Works only when the context is a FragmentActivity, because RxPermissions needs one.
     * Otherwise the call returns without any answer, and an empty phoneNumber is reported through
     * onFail.
     */
    @JsBridgeMethod
    public void call(JsBridgeMap paramsMap) {
        String phoneNumber = paramsMap.getString("phoneNumber");
        String code = paramsMap.getString("code");

        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");

        if (getContext() != null && getContext() instanceof FragmentActivity) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                //打电话
                new RxPermissions((FragmentActivity) getContext()).request(Manifest.permission.READ_PHONE_STATE).
                        subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    // ACTION_DIAL only opens the dialer with the number filled in,
                                    // and the user still has to press call, so no CALL_PHONE
                                    // permission is involved.
                                    Intent intent = new Intent(Intent.ACTION_DIAL); // 拨号：激活系统的拨号组件
                                    // code is placed directly before the number with no separator.
                                    // For example, code "+1" and number "5550100" give
                                    // "tel:+15550100", and a null code adds nothing.
                                    intent.setData(Uri.parse("tel:" + (code != null ? code : "") + phoneNumber)); //设置数据Uri
                                    getContext().startActivity(intent);
                                    if (onSuccess != null) {
                                        // Success means only that the dialer was opened; it does
                                        // not mean a call took place.
                                        onSuccess.apply("跳转成功");
                                    }
                                } else {
                                    ToastUtils.showShort("权限被拒绝");
                                }
                            }
                        });

            } else {
                if (onFail != null) {
                    onFail.apply("手机号不能为空");
                }
            }
        }
    }

    /**
     * Both content and phoneNumber must be non-empty, or the page receives onFail.
     */
    @JsBridgeMethod
    public void sendSMS(JsBridgeMap paramsMap) {
        String content = paramsMap.getString("content");
        String phoneNumber = paramsMap.getString("phoneNumber");

        JsBridgeCallback onSuccess = paramsMap.getCallback("onSuccess");
        JsBridgeCallback onFail = paramsMap.getCallback("onFail");
        if (getContext() != null) {
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(phoneNumber)) {
                // RxPermissions' request emits true only when every listed permission is granted,
                // so denying either one leads to the toast branch.
                new RxPermissions((FragmentActivity) getContext()).
                        request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS).
                        subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Uri smsUri = Uri.parse("smsto:" + phoneNumber);//设置要发送的电话号码
                                    // 使用系统发送短信的组件
                                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                                    // The sms_body extra fills in the text, but the user still
                                    // sends the message from the messaging app.
                                    sendIntent.putExtra("sms_body", content);
                                    mContext.startActivity(sendIntent);
                                    if (onSuccess != null) {
                                        onSuccess.apply("跳转成功");
                                    }

                                } else {
                                    ToastUtils.showShort("权限被拒绝");
                                }
                            }
                        });


            } else {
                if (onFail != null) {
                    onFail.apply("手机号或内容不能为空");
                }
            }
        }
    }
}
