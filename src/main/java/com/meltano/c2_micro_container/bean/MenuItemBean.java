/*
 * Plain holder of a title-bar menu entry with an id, text and an icon URL, each exposed through an
 * unchecked getter and setter pair.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 标题栏菜单项
 */
public class MenuItemBean {

    private String id;
    private String text;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
