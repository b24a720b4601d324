/*
 * Adds a payUrl string to ResultWrapper and returns it from getPayUrl; the class has no other
 * state or logic.
 */
package com.yd425.layout.bean.response.pay;

import com.yd425.layout.bean.response.ResultWrapper;

/**
 * 微信H5支付参数（方式 12/13/14）
 */
public class WXGFH5PayParamsResponse extends ResultWrapper {
    /** 微信H5支付url */
    private String payUrl;

    public String getPayUrl() {
        return payUrl;
    }
}
