/*
 * Listener with one method that receives the picked date as a single string.
 */
package com.yd425.layout.callback.function;

/**
 * 选择日期回调
 */
public interface SelectDateCallBack {

    void onSelectDateResult(String data);
}
