/*
 * Exposes the SDK's GIF view under this package so layout files can inflate it; inflation calls
 * the two-argument constructor.
 */
package com.calrizo.webshell.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放GIF动画的View：即SDK的GifView（setShowDimension、setGifImage），由布局创建
 */
public class GifView extends com.yd425.layout.widget.gif.GifView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
