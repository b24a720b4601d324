/*
 * General result listener; the tasks here report 1 for success and 2 for failure, and the dialog
 * reports 3 on cancel.
 */
package com.yd425.layout.callback.function;

/**
 * 动作结果回调：resultCode 1 为成功或继续，其他为失败或取消
 */
public interface ActionCallBack {

    void onActionResult(int resultCode, Object dataObj);
}
