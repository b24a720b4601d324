/*
 * List that tells PullToRefreshLayout when a pull may start: down when its top is showing, and up
 * when its bottom is showing and loading more is still enabled. Every constructor unwraps a
 * ProxyContextImpl to its base context first.
 */
package com.yd425.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.pudding.resloader.ProxyContextImpl;

/**
 * PullToRefreshLayout 里的列表：到顶时可下拉刷新，到底且还能加载时可上拉加载更多。
 */
public class PullableListView extends ListView {

    /**
     * 每页条数。一次加载更多返回的条数少于它，说明已是最后一页，不再加载更多。
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Starts true. PullToRefreshLayout switches it off after a short page, and it stays off until
     * setCanLoadMore(true) is called.
     */
    private boolean canLoadMore = true;

    public PullableListView(Context context) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyle);
    }

    /**
     * 关掉后上拉不再触发加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    // 列表为空或第一项完全露出时可下拉
    boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // getChildAt(0) is the first visible row, not item 0, so the position check is needed as
        // well. The first row must sit at or below the top padding.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    // 最后一项完全露出时可上拉
    boolean canPullUp() {
        // An empty list can be pulled down but never up.
        if (!canLoadMore || getCount() == 0) {
            return false;
        }
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
