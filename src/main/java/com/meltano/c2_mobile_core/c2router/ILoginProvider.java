package com.meltano.c2_mobile_core.c2router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登录页面的一些操作
 */
public interface ILoginProvider extends IProvider {

    /**
     * 使用Activity页面跳转登录页面
     */
    void jump2Login(Activity activity);

}
