/*
 * Carries a login result on top of the common fields: the user name, an account token and a
 * separate game token, plus the game id and name.
 */
package com.yd425.layout.bean.response;

/**
 * 登录、注册和 deep 登录的返回
 */
public class LoginResponse extends ResultWrapper {
    private String username;
    private String token;
    private String gameToken;
    private String gameId19196;
    private String gamename;
    /** Read only by LoginTask, which nothing starts. */
    private Object data;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getGameId19196() {
        return gameId19196;
    }

    public String getGamename() {
        return gamename;
    }

    /**
     * Typed as Object, so a reader must cast or inspect the value before use.
     */
    public Object getData() {
        return data;
    }
}
