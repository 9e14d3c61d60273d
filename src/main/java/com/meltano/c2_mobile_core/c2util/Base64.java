/*
 * Encodes bytes, or a whole file, as Base64 on one line without line breaks, wrapping
 * android.util.Base64.
 */
package com.meltano.c2_mobile_core.c2util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Describe Base64 编码 (单行, 无换行)
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 文件内容编码为 Base64
     */
    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file length read up front, so this suits files that fit in
        // one int-indexed array.
        byte[] buffer = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes than asked for, so reading repeats until the
            // buffer is full or the stream ends.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return encode(buffer);
    }
}
