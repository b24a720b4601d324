/*
 * Keeps the activity's content view sized to the visible part of the window while the soft
 * keyboard is open. A global-layout listener re-measures the visible frame on each layout pass and
 * rewrites the child's layout height when that frame has changed.
 */
package com.calrizo.webshell;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下弹出输入法时布局不会自动缩小（adjustResize失效），
 * 监听可见区域变化，按输入法高度调整内容布局的高度
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The new instance is not stored here; the listener registered in the constructor holds
        // it, so it lives as long as the view tree observer keeps that listener.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        // Requires setContentView to have run first; otherwise getChildAt(0) returns null and the
        // listener registration throws.
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always resizes. The
        // requestLayout below triggers another pass that sees the same height and does nothing,
        // which stops the pass from repeating.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap larger than a quarter of the root height counts as keyboard open. With a root
            // of 1920 px and a visible height of 1000 px, the gap is 920 > 480, so the height
            // becomes 1000. A visible height of 1860 px gives a gap of 60, so the height returns
            // to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 输入法弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 输入法收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
