package com.yd425.layout.callback.function;

/**
 * 选择日期回调
 */
public interface SelectDataCallBack {

    void onSelectDataResult(String data);
}
