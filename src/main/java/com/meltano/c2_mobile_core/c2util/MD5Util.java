/*
 * Computes an MD5 digest of a stream or a file as a hex string, logging errors and returning null
 * instead of throwing.
 */
package com.meltano.c2_mobile_core.c2util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * @Describe 文件 MD5 (32 位小写十六进制)
 */
public class MD5Util {

    /**
     * 读完并关闭流, 出错时返回 null
     */
    public static String md5HashCode(InputStream in) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Feeds the digest in 8 KB chunks, so files of any size are hashed without being
            // loaded whole.
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking with 0xff turns a signed byte into 0 to 255 before formatting; for
                // example, byte -1 becomes "ff" and byte 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, so the stream passed in is always closed and
            // its caller must not reuse it.
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 文件不存在或读取出错时返回 null
     */
    public static String md5HashCode(String filePath) {
        try {
            // A missing file makes the FileInputStream constructor throw, which this catch turns
            // into null.
            return md5HashCode(new FileInputStream(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
