/*
 * Submits a role's user name, server number and name, role id, name and level in the background,
 * and tells an ActionCallBack the outcome. It sends code 1 with the ResultWrapper when the task
 * reports 1 and its state is "1", and code 2 with null otherwise. Calling submitRoleInfo again
 * replaces the callback and cancels any unfinished earlier task.
 */
package com.yd425.layout.request2;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class RoleInfoRequest extends BaseControl {
    private ActionCallBack callback;
    private NetworkRequestTask task;

    public RoleInfoRequest(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public void cancelTask() {
        // Only an existing, unfinished task is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    public void submitRoleInfo(final String userName, final String serverNum, final String serverName, final String roleId, final String roleName, final String roleLevel, ActionCallBack callBack) {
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
                    // All values go to the server as the strings given, including roleLevel.
                    return ApiRequests.submitDeepRole(ResultWrapper.class, userName, serverNum, serverName, roleId, roleName, roleLevel);
                } catch (Exception e) {
                    // Any failure is replaced by a RequestException with a fixed message.
                    throw new RequestException("提交角色信息失败！");
                }
            }

            @Override
            public void onResponse(int statusCode, String failReason, Object result) {
                if (statusCode == 1) {
                    ResultWrapper response = (ResultWrapper) result;
                    // A null response, or a state other than "1", is a failure even when the task
                    // status is 1.
                    if (response != null && response.getState().equals("1")) {
                        if (callback != null) {
                            callback.onActionResult(1, response);
                        }
                    } else {
                        if (callback != null) {
                            // Failures carry null rather than failReason, so callers get no reason
                            // text from this request.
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
        // Runs on the shared thread pool when DeviceUtil allows it, otherwise through execute().
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }
}
