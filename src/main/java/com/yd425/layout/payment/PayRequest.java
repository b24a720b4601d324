/*
 * Runs one payment-parameter request on a RequestTask. The background step calls
 * ApiRequests.requestPayment for the given response class. onResponse passes the status code
 * through to the caller, together with the result, or with the fail reason when the result is
 * null. Starting a new request first cancels any unfinished earlier one.
 */
package com.yd425.layout.payment;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.PayInfoWrapper;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.task.RequestTask;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class PayRequest extends BaseControl {
    private ActionCallBack callback;
    private RequestTask task;

    public PayRequest(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void cancelTask() {
        // Only an unfinished task is cancelled; a finished or absent task is left alone.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void requestPay(final PayInfoWrapper payInfo, final Class<?> responseClass, ActionCallBack callBackListener) {
        callback = callBackListener;
        cancelTask();
        task = new RequestTask(mContext, new RequestCallBack() {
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
                Object resultObj;
                try {
                    resultObj = ApiRequests.requestPayment(responseClass, mContext, payInfo);
                } catch (Exception e1) {
                    throw new RequestException("支付失败，请稍后重试！");
                }
                return resultObj;
            }

            @Override
            public void onResponse(int statusCode, String failReason, Object result) {
                if (callback != null) {
                    Object data = null;
                    // A non-null result wins over failReason, so the caller sees one object: a
                    // parsed response when one came back, or the reason text when nothing did.
                    if (result != null) {
                        data = result;
                    } else {
                        data = failReason;
                    }
                    callback.onActionResult(statusCode, data);
                }

            }
        });
        // When DeviceUtil allows it, the task runs on the shared thread pool; otherwise plain
        // execute() is used.
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }


}
