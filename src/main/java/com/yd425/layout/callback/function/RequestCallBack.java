/*
 * Hooks for one request run by NetworkRequestTask: the request itself goes in doInBackground, and
 * the outcome comes back through onResponse, where the tasks here treat code 1 as a completed
 * call.
 */
package com.yd425.layout.callback.function;

import com.yd425.layout.base.RequestException;

/**
 * 网络请求回调：doInBackground 在后台线程执行，onResponse 在主线程返回结果
 */
public interface RequestCallBack {

    void onPreExecute();

    Object doInBackground() throws RequestException;

    void onResponse(int resultCode, String message, Object result);
}
