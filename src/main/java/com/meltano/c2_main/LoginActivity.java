/*
 * Route target with no layout of its own: it asks the container to start the micro app whose appId
 * is "login", then finishes itself at once, so it leaves no screen behind.
 */
package com.meltano.c2_main;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meltano.c2_micro_container.RouterManager;
import com.meltano.c2_micro_container.jsbridge.WritableJsBridgeMap;
import com.meltano.c2_mobile_core.c2router.RouterActivityPath;

/**
 * 登录页: 在微应用容器中打开内置的登录微应用 (appId "login")
 */
@Route(path = RouterActivityPath.Auth.PAGER_LOGIN)
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WritableJsBridgeMap params = new WritableJsBridgeMap.Create();
        params.putString("appId", "login");
        RouterManager.startApp(this, 0, params);
        finish();
    }
}
