package com.yd425.layout.widget.web;

/**
 * ScrollWebView 内容滚动的回调，dx / dy 为本次滚动的增量
 */
public interface OnScrollChangedCallback {

    void onScroll(int dx, int dy);
}
