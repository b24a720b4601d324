package com.yltianmu.gamesdk.callback;

/**
 * 支付结果回调
 */
public interface TMPayCallBack {

    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
