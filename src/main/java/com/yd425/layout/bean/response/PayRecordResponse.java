/*
 * Holds one page of PayRecord rows plus the overall count.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.PayRecord;

import java.util.ArrayList;

/**
 * 一页充值记录
 */
public class PayRecordResponse extends ResultWrapper {
    /** 记录总数 */
    private String total;
    private ArrayList<PayRecord> data;

    /**
     * A String, so parse it before doing any arithmetic with it.
     */
    public String getTotal() {
        return total;
    }

    public ArrayList<PayRecord> getData() {
        return data;
    }
}
