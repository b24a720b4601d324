/*
 * Pushes a user's other profile fields to the server in the background and reports whether the
 * update was accepted. updatePersonalInfo stores the callback, cancels any unfinished earlier
 * request, then runs a NetworkRequestTask whose background step calls
 * ApiRequests.updateUserOtherInfo with the user id and the PersonalInfo object. onResponse counts
 * only result code 1 together with a ResultWrapper state of "1" as success. The task and callback
 * fields are overwritten on each call, so one instance follows only its latest request.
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
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * @功能 用户其它信息更新
 */

public class PersonalInfoUpdateTask extends BaseControl {

    /**
     * Latest request, kept so that cancelTask and the next update call can reach it.
     */
    private NetworkRequestTask task;

    /**
     * Read at response time rather than captured per call, so a response goes to whichever
     * callback was stored last.
     */
    private ActionCallBack callback;

    public PersonalInfoUpdateTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }


    /**
     * Updates the user's other profile fields from personalInfo. On success the callback gets 1
     * with null. On failure a toast is shown and the callback gets 2 with null.
     */
    public void updatePersonalInfo(final String userId, final PersonalInfo personalInfo,
                                   final ActionCallBack callBack) {
        this.callback = callBack;
        // Must run before task is reassigned, or the earlier task could no longer be reached to
        // cancel it.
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
                    return ApiRequests.updateUserOtherInfo(ResultWrapper.class, userId,
                            personalInfo);
                } catch (Exception e) {
                    // Replaces any exception with one fixed message and drops the cause.
                    throw new RequestException("个人信息更新失败，请稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                if (resultCode == 1) {
                    ResultWrapper wrapper = (ResultWrapper) result;
                    // Example: code 1 with state "0" lands in the else branch, which shows a toast
                    // with the server message or the fallback text and then reports code 2.
                    if (wrapper != null && wrapper.getState().equals("1")) {
                        // 回调提示
                        if (callback != null) {
                            callback.onActionResult(1, null);
                        }
                    } else {
                        // TextUtils.isEmpty is true for null and for "", so both show the fallback
                        // text instead of a blank toast.
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(mContext, "(SDK)个人信息更新失败，请稍后重试！", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
                        }
                        if (callback != null) {
                            callback.onActionResult(2, null);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(mContext, "(SDK)个人信息更新失败，请稍后重试！", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onActionResult(2, null);
                    }
                }
            }
        });
        // Thread pool when DeviceUtil allows it, otherwise AsyncTask's default executor.
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
