package com.yltianmu.gamesdk.callback;

/**
 * 注销/切换账号回调
 */
public interface TMLogoutCallBack {

    void onSwitch();

    void onLogoutSuccess();

    void onLogoutFail();
}
