/*
 * Wraps the game's PayInfo payment methods in the common state and error fields.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.PayInfo;

import java.util.ArrayList;

/**
 * 游戏可用的支付方式列表
 */
public class PayListInfoResponse extends ResultWrapper {
    private ArrayList<PayInfo> data;

    public ArrayList<PayInfo> getData() {
        return data;
    }
}
