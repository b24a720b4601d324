/*
 * Holds a user's profile fields, all as Strings, on top of the common fields. It mirrors the
 * profile part of PersonalInfo, for example other_nickname matching userIName.
 */
package com.yd425.layout.bean.response;

/**
 * 用户个人资料
 */
public class UserOtherInfoResult extends ResultWrapper {
    private String other_nickname;
    /** 地区id，如 "1-1-1" */
    private String other_localid;
    /** 头像地址，"0" 表示没有 */
    private String other_image;
    private String other_address;
    private String other_birthday;
    private String other_phone;
    private String other_realname;
    private String other_province;
    private String other_city;
    private String other_zone;
    private String other_email;

    public String getOther_nickname() {
        return other_nickname;
    }

    /**
     * The id has three hyphen-separated parts, as in "1-1-1"; split on '-' to get them.
     */
    public String getOther_localid() {
        return other_localid;
    }

    /**
     * Check for "0" with equals before treating the value as an image address.
     */
    public String getOther_image() {
        return other_image;
    }

    public String getOther_address() {
        return other_address;
    }

    public String getOther_birthday() {
        return other_birthday;
    }

    public String getOther_phone() {
        return other_phone;
    }

    public String getOther_realname() {
        return other_realname;
    }

    public String getOther_province() {
        return other_province;
    }

    public String getOther_city() {
        return other_city;
    }

    public String getOther_zone() {
        return other_zone;
    }

    public String getOther_email() {
        return other_email;
    }
}
