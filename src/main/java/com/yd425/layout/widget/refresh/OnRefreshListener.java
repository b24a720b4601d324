package com.yd425.layout.widget.refresh;

/**
 * 下拉刷新 / 上拉加载的回调。处理完后调用 refreshFinish / loadmoreFinish 结束本次操作。
 */
public interface OnRefreshListener {

    /**
     * 下拉刷新（包括 autoRefresh）
     */
    void onRefresh(PullToRefreshLayout refreshView);

    /**
     * 上拉加载更多
     */
    void onLoadMore(PullToRefreshLayout refreshView);
}
