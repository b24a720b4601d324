/*
 * Forwards to the SDK's MD5 helper so this package hashes the same way.
 */
package com.calrizo.webshell.tool;

import com.yd425.layout.util.Md5Util2;

public class Md5Util {

    /**
     * 字符串（UTF-8）的MD5，32位大写十六进制（与SDK签名用的是同一算法）
     */
    public static String MD5(String s) {
        return Md5Util2.MD5(s);
    }
}
