package com.yltianmu.gamesdk.callback;

/**
 * SDK初始化（授权）结果回调
 */
public interface TMInitCallBack {

    void onAuthSuccess();

    void onAuthFailed();
}
