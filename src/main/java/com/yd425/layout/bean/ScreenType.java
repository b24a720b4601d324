package com.yd425.layout.bean;

/**
 * 屏幕方向，与授权参数 Screentype 的取值一致（配置中 1 为横屏，其余为竖屏）
 */
public class ScreenType {
    /** 横屏 */
    public static final int SCREEN_LAND = 1;
    /** 竖屏 */
    public static final int SCREEN_PORT = 2;
}
