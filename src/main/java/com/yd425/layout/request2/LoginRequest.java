/*
 * Performs a login with user name, password and app id in the background. It reports code 1 with
 * the LoginResponse when the task reports 1 and the state is "1", and code 2 with the fail reason
 * otherwise. Each login call replaces the callback and cancels any unfinished earlier task first.
 */
package com.yd425.layout.request2;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class LoginRequest extends BaseControl {
    private ActionCallBack callback;
    private NetworkRequestTask task;

    public LoginRequest(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void cancelTask() {
        // Ignored when no task exists or it has already finished.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void login(final String userName, final String userPwd, final String appId, ActionCallBack callBack) {
        callback = callBack;
        // The earlier task is cancelled before task is overwritten, because afterwards this object
        // could no longer reach it.
        cancelTask();
        task = new NetworkRequestTask(mContext, new RequestCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public Object doInBackground() throws RequestException {
                try {
                    return ApiRequests.deepLogin(LoginResponse.class, userName, userPwd, appId);
                } catch (Exception e) {
                    throw new RequestException("深度登录失败！");
                }
            }

            @Override
            public void onResponse(int statusCode, String failReason, Object result) {
                if (statusCode == 1) {
                    LoginResponse response = (LoginResponse) result;
                    // Both the task status and the response state must be "1" for success, and a
                    // null response counts as failure.
                    if (response != null && response.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(1, response);
                        }
                    } else {
                        if (callback != null) {
                            callback.onActionResult(2, failReason);
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onActionResult(2, failReason);
                    }
                }

            }
        });
        // Uses the shared thread pool when DeviceUtil allows it, otherwise execute().
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }
}
