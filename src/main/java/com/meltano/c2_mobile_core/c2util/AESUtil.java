/*
 * Encrypts text with AES and returns the ciphertext as single-line Base64, using the project's
 * Base64 wrapper. It also builds runs of the padding character used to lengthen keys.
 */
package com.meltano.c2_mobile_core.c2util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Describe AES 加密 (AES/ECB/PKCS5Padding, 结果为 Base64 字符串)
 */
public class AESUtil {

    /**
     * 补齐密钥用的字符
     */
    private static final char SUFFIX_CHAR = '0';

    /**
     * @param data 明文
     * @param key  16 位密钥
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the AES key, so their count must be 16, 24 or 32; any
        // other length makes Cipher.init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 补齐密钥的后缀: length 个 '0'
     */
    public static String getSuffix(int length) {
        StringBuilder sb = new StringBuilder();
        // For example, length 3 gives "000", and zero or a negative length gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(SUFFIX_CHAR);
        }
        return sb.toString();
    }
}
