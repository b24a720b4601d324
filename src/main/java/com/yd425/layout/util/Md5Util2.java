/*
 * Computes the MD5 digest of UTF-8 text or of a file's bytes and formats it as uppercase
 * hexadecimal. Both entry points share newDigest for the algorithm and toHex for the formatting.
 */
package com.yd425.layout.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 文本（UTF-8）的 MD5，32 位大写十六进制
     */
    public static String MD5(String text) {
        MessageDigest md = newDigest();
        return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 文件内容的 MD5，32 位大写十六进制
     */
    public static String getFileMd5(File file) throws IOException {
        MessageDigest md = newDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // The file is hashed in 8 KB chunks, so the whole file is never held in memory.
                md.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is turned into an unchecked
            // exception and callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        // Each byte takes two characters, so the 16-byte MD5 digest becomes 32 characters.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension. Byte 0xAB is -85, and -85 >> 4 is -6; masking gives
            // 10, which is 'A'. The low nibble 0x0B gives 'B'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
