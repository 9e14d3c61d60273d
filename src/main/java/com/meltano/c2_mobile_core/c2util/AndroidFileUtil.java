/*
 * Builds an ACTION_VIEW intent that lets another app open a local file. The MIME type comes from
 * the file's extension, and the file is exposed through this app's FileProvider instead of a raw
 * file path.
 */
package com.meltano.c2_mobile_core.c2util;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * @Describe 用系统应用打开本地文件
 */
public class AndroidFileUtil {

    /**
     * 按文件类型 (扩展名) 打开文件的 Intent, 类型未知时为任意类型. 文件经 FileProvider
     * (清单中的 "包名.fileprovider") 授权给打开它的应用
     */
    public static Intent openFile(String filePath) {
        Context context = BaseApplication.getInstance();
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the intent may be started from the application context, and
        // the read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException if the file is outside the paths
        // configured for this authority.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                type == null ? "*/*" : type);
        return intent;
    }
}
