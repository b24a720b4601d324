/*
 * Listener that receives the chosen address text together with its city id, both as strings.
 */
package com.yd425.layout.callback.function;

/**
 * 选择地址回调
 */
public interface SelectAddressCallBack {

    void onSelectAddressResult(String address, String cityId);
}
