/*
 * Holds one carousel or advert entry. Nothing in this class assigns its fields, which have getters
 * only.
 */
package com.yd425.layout.bean;

/**
 * 轮播图/广告项
 */
public class Carousel {
    /** 图片地址 */
    private String carousel_image;
    /** 点击跳转链接 */
    private String carousel_link;

    public String getCarousel_image() {
        return carousel_image;
    }

    public String getCarousel_link() {
        return carousel_link;
    }
}
