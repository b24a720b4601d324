/*
 * Adds the server's order id to the common state and error fields.
 */
package com.yd425.layout.bean.response;

/**
 * deep 创建订单的返回
 */
public class DeepCreateResponse extends ResultWrapper {
    /** 服务器生成的订单号 */
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
