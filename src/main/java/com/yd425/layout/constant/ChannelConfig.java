package com.yd425.layout.constant;

/**
 * 渠道配置，由 YLSYGame.authorization 按渠道标识写入。
 */
public class ChannelConfig {

    /** 渠道类型编号 */
    public static int configType;

    /** 是否启用 deep 渠道功能 */
    public static boolean featureEnabled;
}
