/*
 * Applies the same script, DOM storage and UTF-8 text settings to a WebSettings object and leaves
 * all its other settings unchanged.
 */
package com.yd425.layout.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

public class WebSettingsHelper {

    /**
     * SDK 内网页（公告、支付、游戏中心、验证码）共用的设置：页面依赖脚本与本地存储
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
