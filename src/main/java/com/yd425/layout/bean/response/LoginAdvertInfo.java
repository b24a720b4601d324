/*
 * Holds the login page advert's text and link. It has no state field because it sits inside
 * LoginAdvertResponse.data.
 */
package com.yd425.layout.bean.response;

/**
 * 登录页广告
 */
public class LoginAdvertInfo {
    /** 广告文字 */
    private String carousel_name;
    /** 点击跳转链接 */
    private String carousel_link;

    public String getCarousel_name() {
        return carousel_name;
    }

    public String getCarousel_link() {
        return carousel_link;
    }
}
