package com.yltianmu.gamesdk.callback;

import com.yltianmu.gamesdk.model.params.TMUserInfo;

/**
 * 登录结果回调
 */
public interface TMLoginCallBack {

    void onLoginSuccess(TMUserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
