/*
 * Carries the coin balance and a freeze flag on top of the common fields.
 */
package com.yd425.layout.bean.response;

/**
 * 炫币余额
 */
public class LBBalanceResponse extends ResultWrapper {
    /** 余额 */
    private int coin;
    /** "0" 表示已冻结 */
    private String coinstate;

    /**
     * An int, so a missing value reads as 0.
     */
    public int getCoin() {
        return coin;
    }

    public String getCoinstate() {
        return coinstate;
    }
}
