/*
 * Declares the look settings a title bar style provides: bar height and background, the title's
 * color, size and gravity, the back icon, padding values, the divider line's drawable, thickness
 * and visibility, and a background, text color and text size for each of four side buttons.
 */
package com.meltano.c2_mobile_core.c2frame.ui.bar;

import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {

    /** 获取标题栏的高度 */
    int getTitleBarHeight();

    /**
     * 获取背景图片
     */
    Drawable getBackground();

    /**
     * 获取线背景
     */
    Drawable getLineDrawable();

    /**
     * 获取返回按钮的背景
     */
    Drawable getFirstLeftBackground();

    /**
     * 获取返回按钮的字体颜色
     */
    int getFirstLeftColor();

    /**
     * 获取返回按钮的字体大小
     */
    float getFirstLeftSize();
    /**
     * Right-hand counterpart of the first-left getters above, giving a background drawable, text
     * color and text size.
     */
    Drawable getFirstRightBackground();
    int getFirstRightColor();
    float getFirstRightSize();

    /**
     * The second left and right buttons repeat the same background, color and size triple.
     */
    Drawable getSecondLeftBackground();
    int getSecondLeftColor();
    float getSecondLeftSize();
    Drawable getSecondRightBackground();
    int getSecondRightColor();
    float getSecondRightSize();
    /**
     * 标题颜色
     */
    int getTitleColor();
    /**
     * 标题大小
     */
    float getTitleSize();
    /**
     * 获取标题的对其方式
     */
    int getTitleGravity();


    /**
     * 获取返回按钮的图标
     */
    Drawable getBackIcon();

    /**
     * 获取左右两边按钮与边框的距离
     *
     * @return 返回间隔大小
     */
    int getChildPadding();

    /**
     * 图片跟文字的间隔
     *
     * @return 返回图片与文字的间隔
     */
    int getDrawablePadding();

    /**
     * 获取线的大小
     *
     * @return 返回线的高度
     */
    int getLineSize();

    /**
     * 是否显示线
     *
     * @return 返回是否显示线
     */
    boolean isLineVisible();

}
