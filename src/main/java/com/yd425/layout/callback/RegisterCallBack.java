/*
 * Registration listener: success delivers a UserInfo, and failure passes nothing.
 */
package com.yd425.layout.callback;

import com.yd425.layout.bean.UserInfo;

/**
 * 注册结果回调
 */
public interface RegisterCallBack {

    void onRegisterSuccess(UserInfo userInfo);

    void onRegisterFail();
}
