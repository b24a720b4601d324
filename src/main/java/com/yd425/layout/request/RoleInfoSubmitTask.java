/*
 * Submits a game role's details to the server in the background and reports acceptance to an
 * ActionCallBack. submitRoleInfo stores the callback, cancels any unfinished earlier submission,
 * then runs a NetworkRequestTask that calls ApiRequests.submitGameData. No toast is shown: success
 * passes the ResultWrapper with code 1, and every failure passes code 2 with null.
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

/**
 * @功能 游戏数据提交
 */

public class RoleInfoSubmitTask extends BaseControl {

    private NetworkRequestTask task;

    /**
     * Read when the response arrives, so the most recently supplied callback receives it.
     */
    private ActionCallBack callback;

    public RoleInfoSubmitTask(Context context) {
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
     * All six strings go to ApiRequests.submitGameData in this order, unchecked; roleLevel stays a
     * string throughout.
     */
    public void submitRoleInfo(final String userId, final String gameId, final String areaId, final String
            roleName, final String roleLevel, final String playWay, final ActionCallBack callBack) {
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
                    return ApiRequests.submitGameData(ResultWrapper.class, userId, gameId,
                            areaId, roleName, roleLevel, playWay);
                } catch (Exception e) {
                    // Any exception becomes this fixed message, with no cause attached.
                    throw new RequestException("提交角色信息失败！");
                }
            }

            @Override
            public void onResponse(int resultCode, String message, Object result) {
                if (resultCode == 1) {
                    ResultWrapper response = (ResultWrapper) result;
                    // Example: code 1 with state "1" passes the response on; code 1 with any other
                    // state, or any other code, reports 2 with null.
                    if (response != null && response.getState().equals("1")) {
                        if (callback != null) {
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
