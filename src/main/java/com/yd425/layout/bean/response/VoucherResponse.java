/*
 * Adds a list of PayVoucher entries to ResultWrapper, and getData returns that same list object.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.PayVoucher;

import java.util.ArrayList;

/**
 * 代金券列表
 */
public class VoucherResponse extends ResultWrapper {
    private ArrayList<PayVoucher> data;

    public ArrayList<PayVoucher> getData() {
        return data;
    }
}
