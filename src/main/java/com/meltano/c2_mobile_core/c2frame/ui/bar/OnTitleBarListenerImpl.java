/*
 * Implements every OnTitleBarListener callback as a no-op, so a subclass overrides only the clicks
 * it handles.
 */
package com.meltano.c2_mobile_core.c2frame.ui.bar;

import android.view.View;

/**
 * TitleBar点击事件监听器
 *
 */
public class OnTitleBarListenerImpl implements OnTitleBarListener {

    /**
     * An empty body means that click does nothing unless a subclass overrides it.
     */
    @Override
    public void onFirstLeftClick(View view) {
    }

    @Override
    public void onFirstRightClick(View view) {
    }

    @Override
    public void onSecondLeftClick(View view) {
    }

    @Override
    public void onSecondRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }
}
