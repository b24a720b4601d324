/*
 * A GridView that measures itself tall enough to lay out all of its rows instead of scrolling.
 * Each constructor hands GridView the base context when it is given a ProxyContextImpl.
 */
package com.yd425.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.pudding.resloader.ProxyContextImpl;

public class NoScrollGridview extends GridView {
    public NoScrollGridview(Context context) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with unbounded height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public NoScrollGridview(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
    }

    public NoScrollGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
    }


}
