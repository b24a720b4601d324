/*
 * Sends an order query for a given id and key on a background request and reports only success or
 * failure to the caller. queryOrder keeps the callback in a field, hands any unfinished earlier
 * query to cancelTask and starts a NetworkRequestTask. The parsed ResultWrapper is not passed on,
 * and no dialog or toast is shown.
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

public class OrderQueryTask extends BaseControl {

    /**
     * The latest query. Each queryOrder call replaces it after cancelTask has been given the old
     * one.
     */
    private NetworkRequestTask task;
    private ActionCallBack callBack;

    public OrderQueryTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }


    /**
     * 取消请求
     */
    public void cancelTask() {
        // Only a PENDING or RUNNING task is handed to onCancel; a null or FINISHED task is
        // skipped.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * 查询订单
     */
    public void queryOrder(final ActionCallBack callBack, final String id, final String key) {
        this.callBack = callBack;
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
                    // id and key come straight from the parameters. Any exception is rethrown as a
                    // RequestException with one fixed message.
                    return ApiRequests.queryOrder(ResultWrapper.class, id, key);
                } catch (Exception e) {
                    throw new RequestException("数据加载失败");
                }
            }

            @Override
            public void onResponse(int resultCode, String error, Object response) {
                // The response body is ignored. Code 1 maps to state 1, every other code maps to
                // state 2, and the object passed is always null.
                if (resultCode == 1) {
                    if (OrderQueryTask.this.callBack != null) {
                        OrderQueryTask.this.callBack.onActionResult(1, null);
                    }
                } else {
                    if (OrderQueryTask.this.callBack != null) {
                        OrderQueryTask.this.callBack.onActionResult(2, null);
                    }
                }
            }
        });
        // 根据设备情况选择执行方式
        if(DeviceUtil.canExecuteOnExecutor()){
            // THREAD_POOL_EXECUTOR lets the query run alongside other AsyncTasks. Otherwise
            // execute() uses the platform's default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }
}
