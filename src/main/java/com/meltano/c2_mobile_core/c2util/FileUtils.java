package com.meltano.c2_mobile_core.c2util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Describe 文件工具类
 */
public class FileUtils {

    /**
     * 目录存在且不为空
     */
    public static boolean checkFolderExistAndHasChild(String path) {
        if (path == null) {
            return false;
        }
        // File.list() returns null when the path does not exist or is not a directory, so both
        // cases give false here.
        String[] children = new File(path).list();
        return children != null && children.length > 0;
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 删除文件或目录 (连同目录中的内容)
     */
    public static void deleteFile(File file) {
        // listFiles() is null for a plain file, so recursion stops there; a directory's children
        // must go first because a non-empty directory cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The return value of delete is ignored, so a failed deletion goes unreported.
        file.delete();
    }

    /**
     * file 按规范路径是否在目录 dir 之内 ("../" 跳不出去)
     */
    public static boolean isInside(File file, File dir) {
        try {
            // The separator is appended so a sibling such as "/a/bc" does not match directory
            // "/a/b"; the directory itself also does not count as inside itself.
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uri 对应的本地文件路径: file:// 直接取路径, content:// 复制到缓存目录后返回副本路径
     */
    public static String getPath(Context context, Uri uri) {
        // Any scheme other than file, including content, goes down the copy path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return getFileFromContentUri(context, uri);
    }

    /**
     * 把 content:// 的内容复制到缓存目录 (保留显示名), 返回副本路径; 读取失败时返回 null
     */
    public static String getFileFromContentUri(Context context, Uri uri) {
        String name = null;
        // Only the display-name column is queried; a failing query is logged, and the name falls
        // back to the Uri below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null) {
            // File.getName keeps only the last name part, so a segment containing slashes still
            // yields a plain file name; "file" is used when the Uri has no path.
            name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        }
        File dir = new File(context.getCacheDir(), "content");
        dir.mkdirs();
        // Copies with the same display name reuse this path, and the newer copy overwrites the
        // older one.
        File file = new File(dir, name);
        // Any failure while opening or copying, including a stream that cannot be opened, is
        // caught below and yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
