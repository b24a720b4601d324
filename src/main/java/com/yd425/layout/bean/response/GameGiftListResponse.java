/*
 * Wraps one GameGiftList page in the common state and error fields.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.GameGiftList;

/**
 * 礼包列表
 */
public class GameGiftListResponse extends ResultWrapper {
    private GameGiftList data;

    public GameGiftList getData() {
        return data;
    }
}
