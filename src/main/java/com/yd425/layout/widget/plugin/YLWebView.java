/*
 * Web view whose three constructors replace a ProxyContextImpl with its base context before
 * WebView sees it. Any other context is passed through unchanged.
 */
package com.yd425.layout.widget.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.pudding.resloader.ProxyContextImpl;

/**
 * 插件模式下用的 WebView：ProxyContextImpl 先换回它的宿主 Context。
 */
public class YLWebView extends WebView {

    public YLWebView(Context context) {
        // The unwrap is written inside the super call because Java allows no statement before it.
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context);
    }

    public YLWebView(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
    }

    public YLWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
    }
}
