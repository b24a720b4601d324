/*
 * Requests a gift-package key for a user from the server in the background and hands the parsed
 * GiftKeyResponse to an ActionCallBack. requestGiftKey stores the callback, cancels any unfinished
 * earlier request, then runs a NetworkRequestTask that calls ApiRequests.requestGiftKey with the
 * context, user id, token and packageGiftId. Unlike the password and profile tasks, no toast is
 * shown: a failure only reports code 2 with a null result.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.GiftKeyResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * @功能 领取礼包
 */

public class GiftKeyTask extends BaseControl {

    private NetworkRequestTask task;

    /**
     * Shared across calls and read when the response arrives, so only the most recently supplied
     * callback hears a result.
     */
    private ActionCallBack callback;

    public GiftKeyTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Cancels only a task that exists and has not finished; with nothing started it does nothing.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void requestGiftKey(final String userId, final String token, final String
            packageGiftId, ActionCallBack callBack) {
        this.callback = callBack;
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
                    return ApiRequests.requestGiftKey(GiftKeyResponse.class,
                            mContext, userId, token, packageGiftId);
                } catch (Exception e) {
                    // The caught exception is not attached; callers only see this fixed message.
                    throw new RequestException("领取礼包失败，请稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                if (resultCode == 1) {
                    GiftKeyResponse response = (GiftKeyResponse) result;
                    // Success needs both a completed request (result code 1) and a server state of
                    // exactly "1".
                    if (response != null && response.getState().equals("1")) {
                        if (callback != null) {
                            // The response object itself is passed on with code 1, so the caller
                            // can read its fields.
                            callback.onActionResult(1, response);
                        }
                    } else {
                        if (callback != null) {
                            callback.onActionResult(2, null);
                        }
                    }
                } else {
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
