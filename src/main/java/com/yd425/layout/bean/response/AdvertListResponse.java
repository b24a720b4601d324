/*
 * Adds a list of carousel entries to the common state and error fields.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.Carousel;

import java.util.ArrayList;

/**
 * 退出广告、轮播图列表
 */
public class AdvertListResponse extends ResultWrapper {
    private ArrayList<Carousel> data;

    public ArrayList<Carousel> getData() {
        return data;
    }
}
