/*
 * Holds a game's order details: the user, order number, amount in yuan, role, product and server.
 * It implements Serializable so the object can be put into an Intent as an extra. The copy
 * constructor lets a new object start from an existing order, including the PayInfoWrapper
 * subclass, which adds the payment choices.
 */
package com.yd425.layout.bean;

import java.io.Serializable;

/**
 * 游戏下单信息，以 Serializable 经 Intent 传给支付中心
 */
public class PayOrderInfo implements Serializable {
    private String userName;
    /** 游戏订单号 */
    private String order;
    /** 金额（元） */
    private double amount;
    /** 角色名称 */
    private String playerName;
    private String productName;
    /** 区服id */
    private String serverNum;
    /** 区服名称 */
    private String serverName;
    /** 扩展信息 */
    private String extra;

    public PayOrderInfo() {
    }

    /**
     * Copies all eight fields by plain assignment. info must be non-null, and the Strings are
     * shared, which is harmless because they are immutable.
     */
    public PayOrderInfo(PayOrderInfo info) {
        this.userName = info.userName;
        this.order = info.order;
        this.amount = info.amount;
        this.playerName = info.playerName;
        this.productName = info.productName;
        this.serverNum = info.serverNum;
        this.serverName = info.serverName;
        this.extra = info.extra;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
