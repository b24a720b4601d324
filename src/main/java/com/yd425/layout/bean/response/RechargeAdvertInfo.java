/*
 * Holds the recharge page advert's name, link and image. It has no state field because it sits
 * inside RechargeAdvertResponse.data.
 */
package com.yd425.layout.bean.response;

/**
 * 充值页广告，显示为支付方式列表的最后一项
 */
public class RechargeAdvertInfo {
    private String carousel_name;
    /** 点击跳转链接 */
    private String carousel_link;
    /** 图片地址 */
    private String carousel_image;

    public String getCarousel_name() {
        return carousel_name;
    }

    public String getCarousel_link() {
        return carousel_link;
    }

    public String getCarousel_image() {
        return carousel_image;
    }
}
