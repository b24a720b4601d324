/*
 * Listener with one method, called with no arguments when the game is to exit.
 */
package com.yd425.layout.callback;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {

    void onExit();
}
