package com.yd425.layout.constant;

/**
 * 点击统计的类型值（ApiRequests.clickStatistics 的 clickType）。
 */
public class ClickType {

    /** 登录页广告点击 */
    public static final String LOGIN_ADVERT = "1";

    /** 支付中心广告点击 */
    public static final String PAY_ADVERT = "2";
}
