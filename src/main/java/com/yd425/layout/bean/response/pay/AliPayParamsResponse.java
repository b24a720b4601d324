/*
 * Adds a single orderInfo string to ResultWrapper, which callers can only read, through
 * getOrderInfo.
 */
package com.yd425.layout.bean.response.pay;

import com.yd425.layout.bean.response.ResultWrapper;

/**
 * 支付宝SDK支付参数
 */
public class AliPayParamsResponse extends ResultWrapper {
    /** 交给 PayTask.payV2 的订单串 */
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
