/*
 * Holds one gift pack the user already owns, with its activation code and end date; its fields
 * have getters only.
 */
package com.yd425.layout.bean;

/**
 * 用户已领取的礼包
 */
public class UserOwnGift {
    /** 游戏图标 */
    private String game_log;
    private String gift_name;
    /** 激活码 */
    private String gift_key;
    /** 截止日期 */
    private String gift_etime;

    public String getGame_log() {
        return game_log;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_key() {
        return gift_key;
    }

    public String getGift_etime() {
        return gift_etime;
    }
}
