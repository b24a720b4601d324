/*
 * Fetches the verification status from the server in the background through
 * ApiRequests.getNowTime, parsed as a VaptchatStatusResponse, and reports it through an
 * ActionCallBack. checkVaptchaStatus stores the callback, cancels any unfinished earlier check,
 * then starts a NetworkRequestTask. The codes are the reverse of the other tasks' meaning: code 2
 * is sent only when the data's verification status is "0", and code 1 in all other cases. The
 * result passed on is null in every case.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.VaptchatStatusResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 描述：VAPTCHA验证码状态获取
 */

public class VaptchaStatusTask extends BaseControl {

    private NetworkRequestTask task;

    /**
     * Read when the response arrives, so the latest callback passed to checkVaptchaStatus gets the
     * answer.
     */
    private ActionCallBack callback;

    public VaptchaStatusTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // Only an existing, unfinished task is asked to cancel.
            task.onCancel();
        }
    }

    public void checkVaptchaStatus(ActionCallBack actionCallBack) {
        this.callback = actionCallBack;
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
                    return ApiRequests.getNowTime(VaptchatStatusResponse.class);
                } catch (Exception e) {
                    // Any exception becomes this message. onResponse then sees a non-1 result code and
                    // reports 1.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                if (resultCode == 1) {

                    VaptchatStatusResponse response = (VaptchatStatusResponse) result;
                    // Code 2 needs non-null data whose status equals "0"; "0".equals treats a null
                    // status as no match, so it gets code 1. Example: status "1" gives code 1,
                    // status "0" gives code 2.
                    if (response.getData() != null &&
                            "0".equals(response.getData().getVerificationStatus())) {
                        if (callback != null) {
                            callback.onActionResult(2, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onActionResult(1, null);
                        }
                    }
                } else {
                    // This path and the non-"0" path both pass code 1 with null, so the callback
                    // cannot tell them apart.
                    if (callback != null) {
                        callback.onActionResult(1, null);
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
