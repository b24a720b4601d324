/*
 * Adds a list of UserOwnGift entries to ResultWrapper; getData hands back that same list object,
 * not a copy.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.UserOwnGift;

import java.util.ArrayList;

/**
 * 用户已领取的礼包列表
 */
public class UserOwnGiftListResponse extends ResultWrapper {
    private ArrayList<UserOwnGift> data;

    public ArrayList<UserOwnGift> getData() {
        return data;
    }
}
