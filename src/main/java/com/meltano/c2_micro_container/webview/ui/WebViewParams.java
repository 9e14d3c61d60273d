/*
 * Serializable holder for the page options passed when the page is opened. Colors are kept as
 * unparsed strings, and navHidden defaults to false, so the navigation bar shows unless it is set.
 */
package com.meltano.c2_micro_container.webview.ui;

import java.io.Serializable;

/**
 * 打开 C2WebViewActivity 时的页面配置: 标题、导航栏背景色/文字色、是否隐藏导航栏
 */
public class WebViewParams implements Serializable {

    /**
     * The string fields stay null until set, and nothing here checks their format.
     */
    private String title;
    private String navBgColor;
    private String navTextColor;
    private boolean navHidden;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNavBgColor() {
        return navBgColor;
    }

    public void setNavBgColor(String navBgColor) {
        this.navBgColor = navBgColor;
    }

    public String getNavTextColor() {
        return navTextColor;
    }

    public void setNavTextColor(String navTextColor) {
        this.navTextColor = navTextColor;
    }

    public boolean isNavHidden() {
        return navHidden;
    }

    public void setNavHidden(boolean navHidden) {
        this.navHidden = navHidden;
    }
}
