/*
 * Opens native chat screens from H5. openSingleChat looks up the friend record for a user id over
 * HTTP and opens ConversationActivity with the session id found there, reporting lookup failures
 * through onFail. toConversation opens the same activity directly with a known chat id. Both need
 * a non-null context and a non-empty id, or they return silently.
 */
package com.meltano.c2_micro_container.webview.module;

import android.content.Intent;
import android.text.TextUtils;

import com.meltano.c2_im.ConversationActivity;
import com.meltano.c2_micro_container.jsbridge.AbsJsModule;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMap;
import com.meltano.c2_micro_container.jsbridge.JsBridgeMethod;
import com.meltano.c2_mobile_core.c2frame.utils.ToastUtils;
import com.meltano.c2_mobile_core.c2runtime.bean.FriendUserInfo;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * describe：IM模块
 */

public class IMModule extends AbsJsModule {
    @JsBridgeMethod
    public void openSingleChat(JsBridgeMap params) {
        String userId = params.getString("userId");
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        if (getContext() == null || TextUtils.isEmpty(userId)) {
            return;
        }

        // The request uses the lowercase key "userid", while the JS side sends "userId".
        Map<String, String> parameterMap = new HashMap<>(1);
        parameterMap.put("userid", userId);
        HttpHelper.getInstance().requestGet(Urls.GET_FRIEND_USER_INFO, true, parameterMap, new JsonCallback<ResponseData<FriendUserInfo>>() {
            @Override
            public void onSuccess(Response<ResponseData<FriendUserInfo>> response) {
                // A missing body or missing data is reported with the same message as a missing
                // session id.
                if (response.body() == null || response.body().getData() == null) {
                    if (errorCallback != null) {
                        errorCallback.apply("获取会话id失败");
                    }
                    return;
                }

                FriendUserInfo userInfo = response.body().getData();
                // The chat opens only when the userFriend record exists and carries a non-empty
                // session id.
                if (userInfo.getUserFriend() != null && !TextUtils.isEmpty(userInfo.getUserFriend().getSessionId())) {
                    String sessionId = userInfo.getUserFriend().getSessionId();
                    // getContext() is read again inside the async callback, so the chat opens on
                    // whatever context the module holds when the response arrives.
                    Intent intent = new Intent(getContext(), ConversationActivity.class);
                    intent.putExtra("sessionId", sessionId);
                    getContext().startActivity(intent);
                } else {
                    if (errorCallback != null) {
                        errorCallback.apply("获取会话id失败");
                    }
                }
            }

            @Override
            public void onError(Response<ResponseData<FriendUserInfo>> response) {
                super.onError(response);
                // Failures are shown as a toast and also passed to onFail with the exception
                // message.
                ToastUtils.showShort(response.getException().getMessage());
                if (errorCallback != null) {
                    errorCallback.apply(response.getException().getMessage());
                }
            }
        });
    }

    @JsBridgeMethod
    public void toConversation(JsBridgeMap params) {
        String chatId = params.getString("chatId");
        JsBridgeCallback successCallback = params.getCallback("onSuccess");
        JsBridgeCallback errorCallback = params.getCallback("onFail");

        if (getContext() == null || TextUtils.isEmpty(chatId)) {
            return;
        }

        // chatId is used directly as the sessionId extra, with no server lookup.
        Intent intent = new Intent(getContext(), ConversationActivity.class);
        intent.putExtra("sessionId", chatId);
        getContext().startActivity(intent);
    }

    @Override
    public String getModuleName() {
        return "im";
    }
}
