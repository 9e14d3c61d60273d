/*
 * Service contract that ARouter supplies as an IProvider so bridge modules can register resume and
 * refresh callbacks and switch tabs in the main app for a context.
 */
package com.meltano.c2_micro_container.webview;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;

public interface IMainService extends IProvider {

    void setResumeCallback(Context activity, JsBridgeCallback resumeCallback);

    void setRefreshCallback(Context activity, JsBridgeCallback callback);

    void switch2Tab(Context activity, String tabText, boolean isReLaunch, boolean isReturnBack);

}
