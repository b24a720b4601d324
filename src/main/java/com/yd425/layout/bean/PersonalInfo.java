/*
 * Gathers one user's personal-center data into a single object: account security, balances,
 * profile and vouchers, filled from several responses through the setters. It is Serializable so
 * it can travel in an Intent. clone() gives a copy for editing, so changes can be dropped without
 * touching the original. Most numeric values are kept as Strings and need parsing before any
 * comparison.
 */
package com.yd425.layout.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心资料：账号安全信息、余额、个人资料和代金券，由几个请求拼成。
 * Serializable, as it travels in Intents; Cloneable for the edit page's copy.
 */
public class PersonalInfo implements Serializable, Cloneable {
    private String username;
    private String password;
    private String gametoken;
    /** 绑定的手机号 */
    private String bindPhone;
    /** 积分 */
    private String integral;
    /** 经验 */
    private String experience;
    /** VIP等级 */
    private String vipLevle;
    /** 升到下一级所需经验 */
    private String nextLevlePoints;
    private String rankImage;
    /** 实名认证的姓名 */
    private String iName;
    /** 实名认证的身份证号 */
    private String idcard;
    /**
     * Defaults to false, so an object that was never filled reads as unverified.
     */
    private boolean idVerified;
    private String serviceQQ;
    /** 炫币余额：-1 冻结，-2 获取失败 */
    private int lbBalance;
    /** 专属炫币余额：-1 冻结，0 获取失败或为零 */
    private int zslbBalance;
    /** 头像地址 */
    private String imageUrl;
    /** 昵称 */
    private String userIName;
    /** 地区id，如 "1-1-1" */
    private String cityiId;
    /** 显示用的地区文字 */
    private String tvAddress;
    private String address;
    private String birthday;
    private String phone;
    private String realName;
    private String province;
    private String city;
    private String zone;
    private String email;
    /**
     * Deep-copy this list, using new ArrayList and PayVoucher's copy constructor, when a clone
     * must change its vouchers independently.
     */
    private ArrayList<PayVoucher> voucherList;

    /**
     * Object.clone makes a shallow copy. Strings and ints end up independent, but voucherList is
     * the same ArrayList in both objects. CloneNotSupportedException cannot occur because the
     * class implements Cloneable, yet callers must still catch it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    /**
     * The level is a String; parse it before comparing levels.
     */
    public String getVipLevle() {
        return vipLevle;
    }

    public void setVipLevle(String vipLevle) {
        this.vipLevle = vipLevle;
    }

    /**
     * Parse before comparing with the experience value; as text, "950" sorts after "1000".
     */
    public String getNextLevlePoints() {
        return nextLevlePoints;
    }

    public void setNextLevlePoints(String nextLevlePoints) {
        this.nextLevlePoints = nextLevlePoints;
    }

    public String getRankImage() {
        return rankImage;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getiName() {
        return iName;
    }

    public void setiName(String iName) {
        this.iName = iName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public boolean isIdVerified() {
        return idVerified;
    }

    public void setIdVerified(boolean idVerified) {
        this.idVerified = idVerified;
    }

    public String getServiceQQ() {
        return serviceQQ;
    }

    public void setServiceQQ(String serviceQQ) {
        this.serviceQQ = serviceQQ;
    }

    /**
     * Negative values are status codes rather than amounts, so check for a value of 0 or more
     * before showing or summing. The int default of 0 also means the balance was never set.
     */
    public int getLbBalance() {
        return lbBalance;
    }

    public void setLbBalance(int lbBalance) {
        this.lbBalance = lbBalance;
    }

    /**
     * Unlike the coin balance, 0 here covers both a failed fetch and a real zero, so the two
     * cannot be told apart.
     */
    public int getZslbBalance() {
        return zslbBalance;
    }

    public void setZslbBalance(int zslbBalance) {
        this.zslbBalance = zslbBalance;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserIName() {
        return userIName;
    }

    public void setUserIName(String userIName) {
        this.userIName = userIName;
    }

    /**
     * The id has three hyphen-separated parts, as in "1-1-1"; splitting on '-' gives them.
     */
    public String getCityiId() {
        return cityiId;
    }

    public void setCityiId(String cityiId) {
        this.cityiId = cityiId;
    }

    /**
     * Kept separately from cityiId, so updating one does not update the other.
     */
    public String getTvAddress() {
        return tvAddress;
    }

    public void setTvAddress(String tvAddress) {
        this.tvAddress = tvAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the live list, so changes made by the caller alter this object and any clone sharing
     * it.
     */
    public ArrayList<PayVoucher> getVoucherList() {
        return voucherList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public void setVoucherList(ArrayList<PayVoucher> voucherList) {
        this.voucherList = voucherList;
    }
}
