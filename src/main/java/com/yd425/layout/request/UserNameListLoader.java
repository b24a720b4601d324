/*
 * Asks the server for the accounts linked to a user name and password, and passes the response to
 * an ActionCallBack. loadUserNames cancels any pending task, then runs a NetworkRequestTask. On
 * success, onResponse forwards the whole UserNameListResponse with code 1. On any failure it shows
 * a short toast before reporting code 2 with null. The task and callback fields are overwritten on
 * each call.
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
import com.yd425.layout.bean.response.UserNameListResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class UserNameListLoader extends BaseControl {
	private NetworkRequestTask requestTask;

	private ActionCallBack callBack;

	public UserNameListLoader(Context context) {
		super(context);
		// 引用补丁类，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Cancels only a task that exists and is not FINISHED, so the next request never races an
	 * earlier one still in flight.
	 */
	public void cancelTask() {
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
	}

	/**
	 * 加载用户的账号列表
	 */
	public void loadUserNames(final String userName, final String password, ActionCallBack callBack) {
		// Read later by onResponse through the outer instance, so a newer call's callback replaces
		// this one for any response still pending.
		this.callBack = callBack;
		
		cancelTask();
		requestTask = new NetworkRequestTask(mContext, new RequestCallBack() {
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
				UserNameListResponse resultBean = null;
				try {
					// Any exception thrown by the request is wrapped in a RequestException with a
					// fixed message.
					resultBean = ApiRequests.checkUserAndPhone(UserNameListResponse.class,
							userName, password);
				} catch (Exception e) {
					throw new RequestException("获取账号信息 ，请稍后重试！");
				}
				return resultBean;
			}

			@Override
			public void onResponse(int responseCode, String responseMsg,
					Object result) {
				if (responseCode == 1) {
					UserNameListResponse resultBean = (UserNameListResponse) result;
					// A null body or a state other than "1" is treated as failure.
					if (resultBean != null && resultBean.getState().equals("1")) {
						if(UserNameListLoader.this.callBack!=null){
							UserNameListLoader.this.callBack.onActionResult(1, resultBean);
						}
					} else {
						// The server's message is preferred, and a fixed text is used when it is
						// null or empty. The toast appears even when no callback is set.
						if(TextUtils.isEmpty(responseMsg)){
							ToastUtil.showToast(mContext, "(425)数据加载失败， 请重试！", Toast.LENGTH_SHORT);
						}else{
							ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
						}
						if(UserNameListLoader.this.callBack!=null){
							UserNameListLoader.this.callBack.onActionResult(2, null);
						}
					}
				} else {
					// Same toast logic as the rejected-state branch, used when the response code
					// is not 1.
					if(TextUtils.isEmpty(responseMsg)){
						ToastUtil.showToast(mContext, "(425)数据加载失败， 请重试！", Toast.LENGTH_SHORT);
					}else{
						ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
					}
					if(UserNameListLoader.this.callBack!=null){
						UserNameListLoader.this.callBack.onActionResult(2, null);
					}
				}
			}
		});
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			requestTask.execute();
		}
	}
}
