/*
 * Listener with one method and no arguments, through which the game learns that the account was
 * logged out.
 */
package com.yd425.layout.callback;

/**
 * 注销账号回调
 */
public interface LogoutAccountCallBack {

    void onLogout();
}
