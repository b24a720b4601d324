/*
 * Holds one page of gift packs plus the totals used for paging.
 */
package com.yd425.layout.bean;

import java.util.ArrayList;

/**
 * 一页礼包列表
 */
public class GameGiftList {
    /** 礼包总数 */
    private int total;
    /** 最大页数 */
    private int max_page;
    /** 游戏图标 */
    private String game_log;
    /**
     * Never assigned in this class, so it stays null unless filled from outside; check before
     * iterating.
     */
    private ArrayList<GameGift> data;

    public int getTotal() {
        return total;
    }

    public int getMax_page() {
        return max_page;
    }

    public String getGame_log() {
        return game_log;
    }

    public ArrayList<GameGift> getData() {
        return data;
    }
}
