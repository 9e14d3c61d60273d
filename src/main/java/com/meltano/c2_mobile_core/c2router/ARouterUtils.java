/*
 * Wraps ARouter page navigation behind a guard on the route path.
 */
package com.meltano.c2_mobile_core.c2router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;

public class ARouterUtils {

    /**
     * 跳转页面
     */
    public static void navigation(String path){
        // A null or empty path returns without touching ARouter.
        if(!TextUtils.isEmpty(path)){
            ARouter.getInstance().build(path).navigation();
        }
    }

}
