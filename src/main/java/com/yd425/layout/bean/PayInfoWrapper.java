/*
 * Extends an order with the chosen payment method, voucher choice and card details, so a single
 * object carries a whole payment request. It inherits Serializable from PayOrderInfo.
 */
package com.yd425.layout.bean;

import java.util.ArrayList;

/**
 * 一次支付请求的参数：订单信息（PayOrderInfo）加上支付方式、代金券和充值卡信息
 */
public class PayInfoWrapper extends PayOrderInfo {
    /** 支付方式id，见 PayInfo */
    private int payMethod;
    /** 银行代码 */
    private String bank;
    private boolean useVoucher;
    /**
     * Serialization of this object needs the list items to be serializable; both ArrayList and
     * PayVoucher are.
     */
    private ArrayList<PayVoucher> voucherList;
    /** 代金券类型id */
    private String vouType;
    /** 代金券抵扣金额 */
    private String deduction;
    private String vouKey;
    /** 充值卡信息（支付方式 4） */
    private String cardAmount;
    private String cardNum;
    private String cardPwd;

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    /**
     * useVoucher and voucherList have setters but no getters in this class.
     */
    public void setUseVoucher(boolean useVoucher) {
        this.useVoucher = useVoucher;
    }

    public void setVoucherList(ArrayList<PayVoucher> voucherList) {
        this.voucherList = voucherList;
    }

    public String getVouType() {
        return vouType;
    }

    public void setVouType(String vouType) {
        this.vouType = vouType;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getVouKey() {
        return vouKey;
    }

    public void setVouKey(String vouKey) {
        this.vouKey = vouKey;
    }

    /**
     * cardAmount, cardNum and cardPwd have getters only; nothing in this class assigns them, so
     * they read null unless filled by means other than setters.
     */
    public String getCardAmount() {
        return cardAmount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardPwd() {
        return cardPwd;
    }
}
