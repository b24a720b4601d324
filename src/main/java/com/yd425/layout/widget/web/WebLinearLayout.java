package com.yd425.layout.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 竖直排列，最后一个子 View（网页区域）占满本布局的高度，它上面的子 View（标题栏等）可以随网页滚动移出屏幕：
 * 滚动范围限制在 0 到上面这些子 View 的总高度之间。
 */
public class WebLinearLayout extends LinearLayout {

    // 最后一个子 View 上面的总高度，即可滚动的最大距离
    private int maxScrollY;

    public WebLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WebLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public WebLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        maxScrollY = 0;
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                maxScrollY += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        // 网页区域取整个布局的高度，标题栏移出后下面不留空白
        View last = getChildAt(count - 1);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        if (getScrollY() > maxScrollY) {
            scrollTo(getScrollX(), maxScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(maxScrollY, y)));
    }
}
