/*
 * Write-only holder of a toolbar button's numeric type, id and icon; type stays 0 until set.
 */
package com.meltano.c2_micro_container.bean;

/**
 * 自定义标题栏按钮
 */
public class ToolBarItemBean {

    private int type;
    private String id;
    private String icon;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
