/*
 * Holds a logged-in user and also serves as one saved-account record. An empty object can be
 * filled by setters. A name-and-token object goes to the game as the login result. A full copy
 * comes from the copy constructor or clone(), which give the same result here because every field
 * is a String.
 */
package com.yd425.layout.bean;

/**
 * 登录用户信息，也是本地保存账号的一条记录
 */
public class UserInfo implements Cloneable {
    private String userId;
    /** 用户输入的登录账号 */
    private String account;
    /** 服务器返回的用户名 */
    private String userName;
    private String password;
    private String img;
    private String tele;
    /**
     * Separate from gameToken; the two carry different values and are set independently.
     */
    private String token;
    private String gameToken;
    private String gameId;
    private String gameName;
    private String lastLoginTime;

    public UserInfo() {
    }

    /**
     * 登录结果交给游戏时只带用户名和token
     */
    public UserInfo(String userName, String token) {
        // Only these two fields are set; userId, password, gameToken and the rest stay null for
        // whoever receives this object.
        this.userName = userName;
        this.token = token;
    }

    /**
     * Copies every field of info. isClone is true where the copy stands in for clone(); the
     * other callers copy the login record and clear fields themselves afterwards. All fields are
     * Strings, so both forms give the same full copy.
     */
    public UserInfo(UserInfo info, boolean isClone) {
        // info must be non-null.
        this.userId = info.userId;
        this.account = info.account;
        this.userName = info.userName;
        this.password = info.password;
        this.img = info.img;
        this.tele = info.tele;
        this.token = info.token;
        this.gameToken = info.gameToken;
        this.gameId = info.gameId;
        this.gameName = info.gameName;
        this.lastLoginTime = info.lastLoginTime;
    }

    /**
     * CloneNotSupportedException cannot occur because the class implements Cloneable, but the
     * signature still makes callers catch it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * account may differ from userName, so a lookup must use whichever of the two the saved record
     * was keyed by.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
