package com.yltianmu.gamesdk.model.params;

/**
 * 登录成功后交给游戏的用户信息：用户名和token
 */
public class TMUserInfo {

    private String userName;
    private String token;

    public TMUserInfo(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
