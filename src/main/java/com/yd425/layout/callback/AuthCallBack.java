/*
 * Listener with two methods that tells the game whether authorization succeeded or failed, passing
 * no data either way.
 */
package com.yd425.layout.callback;

/**
 * 授权结果回调
 */
public interface AuthCallBack {

    void onAuthSuccess();

    void onAuthFailed();
}
