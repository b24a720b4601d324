/*
 * Holds one recharge record row. Every field, including the amount, is a String, so any arithmetic
 * needs parsing first.
 */
package com.yd425.layout.bean;

/**
 * 充值记录
 */
public class PayRecord {
    /** 订单号 */
    private String recharge_pidOrder;
    /** 完成时间 */
    private String recharge_finishTime;
    /** 支付方式 */
    private String recharge_bank;
    /** 金额 */
    private String recharge_amount;

    public String getRecharge_pidOrder() {
        return recharge_pidOrder;
    }

    public String getRecharge_finishTime() {
        return recharge_finishTime;
    }

    public String getRecharge_bank() {
        return recharge_bank;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }
}
