/*
 * Describes one voucher: its amount, minimum spend, expiry, and two state flags for use and
 * selection. The copy constructor lets a list be duplicated so that selection changes on the copy
 * leave the original untouched. The "0" defaults keep equals checks on using and isSelect from
 * failing only until a setter or a copy brings in null.
 */
package com.yd425.layout.bean;

import java.io.Serializable;

/**
 * 代金券。Serializable, as the voucher list travels inside PersonalInfo.
 */
public class PayVoucher implements Serializable {
    /** 类型id，"-1" 为"未选择代金券"占位项 */
    private String type_id;
    private String type_name;
    /** 适用范围 */
    private String type_sid;
    /** 抵扣金额 */
    private String type_amount;
    /** 最低使用金额 */
    private String type_Minimum;
    /** 到期时间（秒） */
    private String type_etime;
    private String voucher_key;
    /** "0" 未使用，"1" 使用中，"2" 已失效；read with equals, so never null */
    private String using = "0";
    /** "1" 选中，"0" 未选中；read with equals, so never null */
    private String isSelect = "0";

    public PayVoucher() {
    }

    /**
     * Copies field by field. Since every field is a String, the copy behaves as fully independent
     * even though the references are shared.
     */
    public PayVoucher(PayVoucher voucher) {
        this.type_id = voucher.type_id;
        this.type_name = voucher.type_name;
        this.type_sid = voucher.type_sid;
        this.type_amount = voucher.type_amount;
        this.type_Minimum = voucher.type_Minimum;
        this.type_etime = voucher.type_etime;
        this.voucher_key = voucher.voucher_key;
        this.using = voucher.using;
        this.isSelect = voucher.isSelect;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_sid() {
        return type_sid;
    }

    /**
     * Amounts are Strings, so compare them only after parsing; as text, "10" sorts before "9".
     */
    public String getType_amount() {
        return type_amount;
    }

    public void setType_amount(String type_amount) {
        this.type_amount = type_amount;
    }

    public String getType_Minimum() {
        return type_Minimum;
    }

    public void setType_Minimum(String type_Minimum) {
        this.type_Minimum = type_Minimum;
    }

    /**
     * The value is in seconds, so multiply by 1000 before comparing it with
     * System.currentTimeMillis().
     */
    public String getType_etime() {
        return type_etime;
    }

    public String getVoucher_key() {
        return voucher_key;
    }

    public String getUsing() {
        return using;
    }

    /**
     * Pass "0", "1" or "2", never null, so that equals-based reads keep working.
     */
    public void setUsing(String using) {
        this.using = using;
    }

    public String getIsSelect() {
        return isSelect;
    }

    /**
     * Pass "1" or "0", never null.
     */
    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
