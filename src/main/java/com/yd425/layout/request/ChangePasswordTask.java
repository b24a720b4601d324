/*
 * Changes an account's password on the server off the main thread and reports the outcome through
 * an ActionCallBack. changePassword stores the callback, cancels any unfinished earlier request,
 * then starts a NetworkRequestTask whose background step calls ApiRequests.updatePassword. Result
 * code 1 with a ResultWrapper state of "1" is reported as code 1; every other outcome shows a
 * toast and reports code 2, and the result passed on is null in both cases.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * @功能 密码修改接口
 */

public class ChangePasswordTask extends BaseControl {

    private NetworkRequestTask task;

    /**
     * This field is read when the response arrives, not captured per request, so a response
     * reports to whichever callback the latest changePassword call stored.
     */
    private ActionCallBack callback;

    public ChangePasswordTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Asks the current task to cancel through onCancel unless it has finished; does nothing if no
     * request was ever started.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void changePassword(final String name, final String password, final ActionCallBack
            callBack) {
        this.callback = callBack;
        // This has to run before task is reassigned, because afterwards the earlier task can no
        // longer be reached to cancel it.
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
                    return ApiRequests.updatePassword(ResultWrapper.class, name, password);
                } catch (Exception e) {
                    // The caught exception is dropped; only this fixed message travels with the
                    // RequestException.
                    throw new RequestException("修改密码失败，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                if (resultCode == 1) {
                    ResultWrapper wrapper = (ResultWrapper) result;
                    if (wrapper != null && wrapper.getState().equals("1")) {
                        // 回调提示
                        if (callback != null) {
                            callback.onActionResult(1, null);
                        }
                    } else {
                        // The server's message is preferred; TextUtils.isEmpty is true for both
                        // null and "", so either one falls back to the fixed text.
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(mContext, "(SDK)修改密码失败，请检查网络是否正常，稍后重试！", Toast
                                    .LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
                        }
                        if (callback != null) {
                            callback.onActionResult(2, null);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(mContext, "(SDK)修改密码失败，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onActionResult(2, null);
                    }
                }
            }
        });
        // Uses AsyncTask's shared thread pool when DeviceUtil allows it, otherwise AsyncTask's
        // default executor through execute().
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

}
