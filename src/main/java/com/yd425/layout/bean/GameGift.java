/*
 * Describes one gift pack loaded from a list. Only had_get has a setter, so it is the one field
 * callers can change after the object is filled.
 */
package com.yd425.layout.bean;

/**
 * 游戏礼包
 */
public class GameGift {
    private int gift_id;
    private String gift_name;
    private String gift_content;
    /** 截止日期 */
    private String gift_etime;
    /** 剩余数量 */
    private int gift_number;
    /** 总数量 */
    private int gift_total;
    /** 是否已领取 */
    private boolean had_get;

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_content() {
        return gift_content;
    }

    public String getGift_etime() {
        return gift_etime;
    }

    /**
     * Read together with getGift_total: 30 left of 100 means 70 have been claimed.
     */
    public int getGift_number() {
        return gift_number;
    }

    public int getGift_total() {
        return gift_total;
    }

    public boolean isHad_get() {
        return had_get;
    }

    public void setHad_get(boolean had_get) {
        this.had_get = had_get;
    }
}
