// Stand-in for the OSS storage SDK's tool kit: signs content into an "OSS id:signature" token.
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {

    /** "OSS " + accessKey + ":" + Base64(HmacSHA1(secretKey, content)). */
    public static String generateToken(String accessKey, String secretKey, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return "OSS " + accessKey + ":" + signature;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
