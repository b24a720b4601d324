/*
 * Sends a click-statistics record to the server in the background and reports through an
 * ActionCallBack whether it was accepted. sendClick keeps the callback, cancels any unfinished
 * earlier task, then runs a NetworkRequestTask that passes statisticsInfo to
 * ApiRequests.clickStatistics. No toast is shown on any path, so the caller learns the outcome
 * only from the callback code.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class ClickStatisticsTask extends BaseControl {

    private NetworkRequestTask task;

    private ActionCallBack callback;

    public ClickStatisticsTask(Context context) {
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
     * statisticsInfo goes to ApiRequests.clickStatistics unchanged; it is not checked for null or
     * empty here.
     */
    public void sendClick(ActionCallBack actionCallBack,final String statisticsInfo) {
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
                    return ApiRequests.clickStatistics(ResultWrapper.class,statisticsInfo);
                } catch (Exception e) {
                    // Any exception from the call becomes this one fixed message, with no cause
                    // attached.
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                if (resultCode == 1) {
                    ResultWrapper response = (ResultWrapper) result;
                    // Accepted only when the request completed (code 1) and the state is exactly
                    // "1"; the callback then gets the whole ResultWrapper, otherwise code 2 with
                    // null.
                    if (response != null && response.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(1, result);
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
