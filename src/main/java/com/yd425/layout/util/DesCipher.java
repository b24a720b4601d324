/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Every encode or decode call first rebuilds the key and IV into the shared static
 * fields from the fixed byte arrays, then runs the cipher once. Failures are printed and returned
 * as an empty string rather than thrown.
 */
package com.yd425.layout.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    // 占位值，需替换为实际密钥
    private final static byte[] keyBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    // 占位值，需替换为实际向量
    private final static byte[] ivBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    static AlgorithmParameterSpec ivSpec = null;

    private static Key secretKey = null;

    /**
     * Errors are only printed, which leaves secretKey and ivSpec unchanged, or null after a first
     * failure; the cipher init that follows then fails and the caller catches it.
     */
    private static void initCipherKey(byte[] encryptionKey, byte[] encryptionIV) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(encryptionKey);
            ivSpec = new IvParameterSpec(encryptionIV);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            secretKey = skf.generateSecret(desKeySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

    }

    public static String decode(String data) {
        String des = "";
        try {
            initCipherKey(keyBytes, ivBytes);
            Cipher decrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
            decrypt.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Base64.DEFAULT accepts input with or without line breaks, and the decrypted bytes
            // are read as UTF-8.
            byte[] pasByte = decrypt.doFinal(Base64.decode(data, Base64.DEFAULT));
            des = new String(pasByte, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return des;
    }

    public static String encode(String data) {
        String result = "";
        try {
            initCipherKey(keyBytes, ivBytes);
            Cipher encrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
            encrypt.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // NO_WRAP keeps the output on one line; null data throws inside the try and yields an
            // empty string.
            result = Base64.encodeToString(encrypt.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
