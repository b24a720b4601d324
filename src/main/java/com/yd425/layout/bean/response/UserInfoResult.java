/*
 * Holds the account details used by the personal center: the bound phone, points, VIP rank,
 * real-name data and the service contact. Its fields mirror part of PersonalInfo under different
 * names, such as user_phone and bindPhone. All values except idVerified are Strings.
 */
package com.yd425.layout.bean.response;

/**
 * 用户账号信息：绑定手机、VIP、实名信息和客服QQ
 */
public class UserInfoResult extends ResultWrapper {
    private String user_name;
    /** 绑定的手机号 */
    private String user_phone;
    /** 积分 */
    private String integral;
    /** 经验 */
    private String experience;
    /** VIP等级 */
    private String user_rank;
    /** 升到下一级所需经验 */
    private String max_points;
    private String rank_image;
    /** 实名姓名 */
    private String user_iname;
    /** 身份证号 */
    private String user_idcard;
    /** 是否已实名认证 */
    private boolean idVerified;
    private String serviceQQ;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getIntegral() {
        return integral;
    }

    public String getExperience() {
        return experience;
    }

    public String getUser_rank() {
        return user_rank;
    }

    /**
     * Parse this and the experience value before comparing them; as text, "950" sorts after
     * "1000".
     */
    public String getMax_points() {
        return max_points;
    }

    public String getRank_image() {
        return rank_image;
    }

    public String getUser_iname() {
        return user_iname;
    }

    public String getUser_idcard() {
        return user_idcard;
    }

    /**
     * Defaults to false when never assigned.
     */
    public boolean isIdVerified() {
        return idVerified;
    }

    public String getServiceQQ() {
        return serviceQQ;
    }
}
