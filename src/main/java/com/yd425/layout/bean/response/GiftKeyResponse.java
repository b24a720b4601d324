/*
 * Adds the claimed gift code, nested under data, to the common fields.
 */
package com.yd425.layout.bean.response;

/**
 * 领取礼包的返回，data 中带礼包码
 */
public class GiftKeyResponse extends ResultWrapper {
    private GiftKey data;

    public GiftKey getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class GiftKey {
        /** 礼包码 */
        private String gift_key;

        public String getGift_key() {
            return gift_key;
        }
    }
}
