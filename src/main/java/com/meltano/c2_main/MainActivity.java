/*
 * Home screen that holds a tab strip and a single MineFragment. The tab to select arrives as label
 * text, both on first creation and on later intents, and is matched against each tab's text. While
 * alive it listens on EventBus for login-state messages, refreshes the fragment and runs a
 * page-supplied refresh callback; a second page-supplied callback runs on each resume. MainService
 * sets both callbacks through the public setters.
 */
package com.meltano.c2_main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_main.mine.MineFragment;
import com.meltano.c2_mobile_core.c2router.RouterActivityPath;
import com.meltano.c2_mobile_core.c2runtime.bean.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: 底部标签 (目前只有「我的」), 登录状态变化时刷新当前标签页
 */
@Route(path = RouterActivityPath.Main.PAGER_MAIN)
public class MainActivity extends AppCompatActivity {
    /**
     * 要选中的标签文字
     */
    public static final String EXTRA_TAB = "tabText";

    private ViewGroup tabs;
    private MineFragment mineFragment;
    /**
     * Both are null until set, and each setter call replaces the previous callback.
     */
    private JsBridgeCallback resumeCallback, refreshCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);
        mineFragment = new MineFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mineFragment).commit();
        // Marks the first tab as the default, because selectTab leaves the selection unchanged
        // when no label matches.
        tabs.getChildAt(0).setSelected(true);
        selectTab(getIntent().getStringExtra(EXTRA_TAB));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeping the new intent means later getIntent calls see the latest tab text.
        setIntent(intent);
        selectTab(intent.getStringExtra(EXTRA_TAB));
    }

    /**
     * 选中文字相同的标签, 没有这个标签时保持当前选中
     */
    private void selectTab(String tabText) {
        // Every child is cast to TextView, so the strip must hold only TextViews; a null tabText
        // matches nothing, because equals(null) is false.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(tabText)) {
                for (int j = 0; j < tabs.getChildCount(); j++) {
                    tabs.getChildAt(j).setSelected(i == j);
                }
            }
        }
    }

    public void setResumeCallback(JsBridgeCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    public void setRefreshCallback(JsBridgeCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCallback != null) resumeCallback.apply();
    }

    /**
     * 登录、注销、用户信息更新后刷新标签页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageWrap messageWrap) {
        if ("login".equals(messageWrap.message) || "logout".equals(messageWrap.message) || "updateUserInfo".equals(messageWrap.message)) {
            // The fragment has no view before it is created or after it is destroyed, so the
            // refresh is skipped at those times.
            if (mineFragment.getView() != null) {
                mineFragment.refresh();
            }
            if (refreshCallback != null) refreshCallback.apply();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
