/*
 * Plain holder of a drop-down menu entry with an id, a name and an icon URL, each read and written
 * through a matching getter and setter with no checks.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 标题栏下拉菜单项
 */
public class DropMenuBean {

    private String id;
    private String name;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
