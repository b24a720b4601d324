/*
 * Decrypts Base64 text with AES in CBC mode, using the key and IV held in this class, and returns
 * the UTF-8 text.
 */
package com.calrizo.webshell.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置文件中加密字段（PKey）的AES解密
 */
public class AESHelper {

    // 占位值，需替换为实际密钥
    private final static byte[] keyBytes = new byte[16];

    // 占位值，需替换为实际向量
    private final static byte[] ivBytes = new byte[16];

    /**
     * Base64文本 -> AES/CBC/PKCS5Padding 解密 -> UTF-8 字符串，失败时返回空串
     */
    public static String aesDecrypt(String data) {
        String result = "";
        try {
            Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The same IV is used on every call. A wrong key or corrupt input makes doFinal throw,
            // which lands in the catch and leaves the empty result.
            decrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
            byte[] pasByte = decrypt.doFinal(Base64.decode(data, Base64.DEFAULT));
            result = new String(pasByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
