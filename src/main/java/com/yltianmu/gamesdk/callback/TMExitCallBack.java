package com.yltianmu.gamesdk.callback;

/**
 * 退出游戏回调
 */
public interface TMExitCallBack {

    void onExit();
}
