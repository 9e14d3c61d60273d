package com.meltano.c2_main;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Robolectric takes this class (Test + the manifest's App) as the application of every test.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        ARouter.openDebug(); // rescans the routes on init; destroy() works only in debug mode
        try {
            ARouter.getInstance().destroy(); // drops the last test's state
        } catch (InitException firstTest) {
        }
        super.onCreate();
    }
}
