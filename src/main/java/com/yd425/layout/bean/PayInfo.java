/*
 * Describes one payment method, whose id selects the channel. The copy constructor gives a
 * separate instance; the shared String references are harmless because Strings are immutable.
 */
package com.yd425.layout.bean;

/**
 * 支付方式
 */
public class PayInfo {
    /** 支付方式id（1 支付宝SDK，3 炫币，4 充值卡，12/13/14 微信H5，17 支付宝H5，25 支付宝二维码） */
    private int id;
    private String payname;
    /** 银行代码 */
    private String paybank;
    /** 图标地址 */
    private String payimg;

    public PayInfo() {
    }

    /**
     * payInfo must not be null, or reading its fields throws NullPointerException.
     */
    public PayInfo(PayInfo payInfo) {
        this.id = payInfo.id;
        this.payname = payInfo.payname;
        this.paybank = payInfo.paybank;
        this.payimg = payInfo.payimg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getPaybank() {
        return paybank;
    }

    public void setPaybank(String paybank) {
        this.paybank = paybank;
    }

    public String getPayimg() {
        return payimg;
    }

    public void setPayimg(String payimg) {
        this.payimg = payimg;
    }
}
