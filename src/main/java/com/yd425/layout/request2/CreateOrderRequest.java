/*
 * Creates an order on the server in the background and reports the outcome to an ActionCallBack.
 * It sends code 1 with the DeepCreateResponse when the task succeeds and its state is "1", and
 * code 2 with the fail reason otherwise. Each createOrder call replaces the stored callback and
 * cancels any unfinished earlier task before starting a new NetworkRequestTask.
 */
package com.yd425.layout.request2;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.PayOrderInfo;
import com.yd425.layout.bean.response.DeepCreateResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class CreateOrderRequest extends BaseControl {
    private ActionCallBack callback;
    private NetworkRequestTask task;

    public CreateOrderRequest(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void cancelTask() {
        // Acts only on a task that exists and has not finished.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void createOrder(final PayOrderInfo payOrderInfo, ActionCallBack callBack) {
        callback = callBack;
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
                    // The amount is turned into text by string concatenation; for example, an int
                    // 600 is sent as "600".
                    return ApiRequests.createDeepOrder(DeepCreateResponse.class, payOrderInfo.getOrder(), payOrderInfo.getUserName(), "" + payOrderInfo.getAmount(), payOrderInfo.getExtra(), payOrderInfo.getServerNum(), payOrderInfo.getServerName(), payOrderInfo.getPlayerName());
                } catch (Exception e) {
                    // The stack trace is printed, then replaced by a RequestException with a fixed
                    // message.
                    e.printStackTrace();
                    throw new RequestException("创建订单失败！");
                }
            }

            @Override
            public void onResponse(int statusCode, String failReason, Object result) {
                // Status 1 alone is not enough: the parsed state must also equal "1".
                if (statusCode == 1) {
                    DeepCreateResponse response = (DeepCreateResponse) result;
                    if (response != null && response.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(1, response);
                        }
                    } else {
                        if (callback != null) {
                            // When the state is not "1", failReason is passed even though the task
                            // itself reported status 1.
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
        // Runs on the shared thread pool when DeviceUtil allows it, otherwise through plain
        // execute().
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }
}
