/*
 * Submits a user's real name and identity card number to the server on a background AsyncTask and
 * reports the result through an ActionCallBack. verifyRealName stores the callback, cancels any
 * unfinished earlier request, then runs a NetworkRequestTask that calls
 * ApiRequests.updateUserIdInfo. Success is result code 1 with a ResultWrapper state of "1",
 * reported as code 1 with null; any other outcome shows a toast and reports code 2. Unlike the
 * other profile tasks, failures pass the wrapper itself, possibly null, so the caller can inspect
 * what the server returned.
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
 * @功能 实名认证
 */

public class RealNameAuthTask extends BaseControl {

    private NetworkRequestTask task;

    /**
     * Read when the response arrives, so it reports to whichever callback the latest
     * verifyRealName call stored.
     */
    private ActionCallBack callback;


    public RealNameAuthTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Asks an unfinished task to cancel through onCancel; does nothing if none was started or it
     * has finished.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }


    public void verifyRealName(final String userId, final String realName, final String identityCard,
                               final ActionCallBack callBack) {
        this.callback = callBack;
        // Runs before task is reassigned, since the earlier task is unreachable afterwards.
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
                    return ApiRequests.updateUserIdInfo(ResultWrapper.class, userId,
                            realName, identityCard);
                } catch (Exception e) {
                    // Every exception collapses into this fixed message and the cause is dropped.
                    throw new RequestException("实名认证失败，请稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                // The cast happens before resultCode is checked, so the failure branches can also hand
                // the wrapper to the callback.
                ResultWrapper wrapper = (ResultWrapper) result;
                if (resultCode == 1) {
                    // Examples: code 1 with state "1" gives (1, null); code 1 with state "2" gives
                    // a toast and (2, wrapper).
                    if (wrapper != null && wrapper.getState().equals("1")) {
                        // 回调提示
                        if (callback != null) {
                            callback.onActionResult(1, null);
                        }
                    } else {
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.showToast(mContext, "(SDK)实名认证失败，请稍后重试！", Toast
                                    .LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
                        }
                        if (callback != null) {
                            callback.onActionResult(2, wrapper);
                        }
                    }
                } else {
                    // When the request itself did not complete, wrapper is the cast result as it
                    // stands, null or not, and it goes to the callback unchanged.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(mContext, "(SDK)实名认证失败，请稍后重试！", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, message, Toast.LENGTH_SHORT);
                    }
                    if (callback != null) {
                        callback.onActionResult(2, wrapper);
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
