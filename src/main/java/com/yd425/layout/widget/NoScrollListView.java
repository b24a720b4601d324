package com.yd425.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pudding.resloader.ProxyContextImpl;

/**
 * List that asks for its full content height, for use inside a scrolling parent. Every constructor
 * unwraps a ProxyContextImpl to its base context before it reaches ListView.
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with unbounded height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
