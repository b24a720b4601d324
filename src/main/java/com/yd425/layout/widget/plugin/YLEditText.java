/*
 * Edit text whose three constructors replace a ProxyContextImpl with its base context before
 * EditText sees it. Any other context is passed through unchanged.
 */
package com.yd425.layout.widget.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pudding.resloader.ProxyContextImpl;

/**
 * 插件模式下用的输入框：ProxyContextImpl 先换回它的宿主 Context，输入法等系统服务才正常。
 */
public class YLEditText extends EditText {

    public YLEditText(Context context) {
        // The unwrap is written inside the super call because Java allows no statement before it.
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context);
    }

    public YLEditText(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
    }

    public YLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
    }
}
