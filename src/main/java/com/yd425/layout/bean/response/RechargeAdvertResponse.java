/*
 * Wraps a RechargeAdvertInfo in the common state and error fields.
 */
package com.yd425.layout.bean.response;

/**
 * 充值页广告
 */
public class RechargeAdvertResponse extends ResultWrapper {
    private RechargeAdvertInfo data;

    public RechargeAdvertInfo getData() {
        return data;
    }
}
