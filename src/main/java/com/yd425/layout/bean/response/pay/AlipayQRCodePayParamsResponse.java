/*
 * Response bean for a QR-code payment: on top of the fields inherited from ResultWrapper it holds
 * an order number and a payment URL, each stored and returned unchanged by its own getter and
 * setter, with no defaults or checks.
 */
package com.yd425.layout.bean.response.pay;

import com.yd425.layout.bean.response.ResultWrapper;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 支付宝二维码支付参数
 */
public class AlipayQRCodePayParamsResponse extends ResultWrapper {
    /** 订单号 */
    private String orderNum;
    /** 支付宝二维码支付url */
    private String payUrl;

    public AlipayQRCodePayParamsResponse() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
