/*
 * Lets the micro container drive the home screen. It forwards resume and refresh callbacks to
 * MainActivity and starts MainActivity with a tab to select. Callbacks aimed at any other context
 * are dropped without notice.
 */
package com.meltano.c2_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.webview.IMainService;
import com.meltano.c2_mobile_core.c2router.RouterServicePath;

/**
 * 主应用提供给微应用容器的服务: 首页的 resume/refresh 监听, 切换首页标签
 */
@Route(path = RouterServicePath.Main.SERVICE_MAIN)
public class MainService implements IMainService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setResumeCallback(Context activity, JsBridgeCallback resumeCallback) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setResumeCallback(resumeCallback);
        }
    }

    @Override
    public void setRefreshCallback(Context activity, JsBridgeCallback callback) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setRefreshCallback(callback);
        }
    }

    /**
     * 首页回到前台并选中标签; isReLaunch 时首页成为任务中唯一的页面, 并清空微应用栈
     */
    @Override
    public void switch2Tab(Context activity, String tabText, boolean isReLaunch, boolean isReturnBack) {
        Intent intent = new Intent(activity, MainActivity.class).putExtra(MainActivity.EXTRA_TAB, tabText);
        // Re-launch empties the task so the home screen becomes its only activity, and clears the
        // container's micro app stack to match. Otherwise an existing home screen is brought
        // forward and receives the tab in onNewIntent.
        if (isReLaunch) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppStackManager.getInstance().clearStack();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
