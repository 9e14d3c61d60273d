/*
 * Extracts every entry of a zip archive, from a path or a stream, into a target directory,
 * creating folders as needed.
 */
package com.meltano.c2_mobile_core.c2util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @Describe 解压 zip
 */
public class ZipUtils {

    /**
     * 解压 zip 文件到 outPathString 目录 (不存在则创建)
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        UnZipFolder(new FileInputStream(zipFileString), outPathString);
    }

    /**
     * 解压 zip 流到 outPathString 目录 (不存在则创建), 解压后关闭流
     */
    public static void UnZipFolder(InputStream inputStream, String outPathString) throws Exception {
        // The target is created first so entries can be written under it; mkdirs does nothing if
        // it already exists.
        new File(outPathString).mkdirs();
        try (ZipInputStream zis = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are resolved relative to the target directory, so nested names like
                // "a/b.txt" land in subfolders.
                File file = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for each file, because an archive may list a file
                // without a separate entry for its directory.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // The zip stream's read returns -1 at the end of the current entry, not the
                    // whole archive, so this loop copies exactly one entry.
                    while ((n = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
