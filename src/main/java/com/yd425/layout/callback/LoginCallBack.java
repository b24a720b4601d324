/*
 * Login listener with three outcomes; only success carries a UserInfo, while fail and cancel pass
 * nothing.
 */
package com.yd425.layout.callback;

import com.yd425.layout.bean.UserInfo;

/**
 * 登录结果回调
 */
public interface LoginCallBack {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFail();

    void onLoginCancel();
}
