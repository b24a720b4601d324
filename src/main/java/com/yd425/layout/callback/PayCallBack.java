/*
 * Payment listener with four outcomes: onPayChecking comes in addition to success, failure and
 * cancel, and none of them carries data.
 */
package com.yd425.layout.callback;

/**
 * 支付结果回调
 */
public interface PayCallBack {

    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
