package com.meltano.c2_main;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * ARouter lists its generated route classes by scanning the APK's dex files, which Robolectric has
 * not: list them from the class path instead (all end up in target/classes, the AARs' too).
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String pkg) throws Exception {
        Set<String> names = new HashSet<>();
        for (URL url : Collections.list(ShadowARouterClassUtils.class.getClassLoader().getResources(pkg.replace('.', '/')))) {
            if (url.getProtocol().equals("file")) {
                for (String f : new File(url.toURI()).list()) {
                    if (f.endsWith(".class")) {
                        names.add(pkg + "." + f.substring(0, f.length() - 6));
                    }
                }
            }
        }
        return names;
    }
}
