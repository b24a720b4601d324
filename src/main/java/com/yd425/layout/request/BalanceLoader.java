/*
 * Fetches a user's balance off the UI thread and reports it through an ActionCallBack. loadBalance
 * first cancels any unfinished request, then builds a NetworkRequestTask. The task's
 * RequestCallBack makes the API call in doInBackground and maps the outcome in onResponse to code
 * 1 with the response, or code 2 with null. The task and the callback live in fields, so each new
 * load replaces both.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.LBBalanceResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 加载用户的余额
 */
public class BalanceLoader extends BaseControl {
	private NetworkRequestTask requestTask;

	private ActionCallBack callBack;
	public BalanceLoader(Context context) {
		super(context);
		// 引用补丁类，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	public void cancelTask() {
		// Only a task that exists and has not reached FINISHED is passed to onCancel, so calling
		// this before any load or after completion does nothing.
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
	}

	/**
	 * 加载用户的余额
	 */
	public void loadBalance(final String userId, ActionCallBack callBack) {
		// onResponse reads this field rather than the parameter, so whichever callback is stored
		// when the response arrives is the one notified.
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
				LBBalanceResponse balanceBean = null;
				try {
					// Any exception from the call is rethrown as a RequestException with a fixed
					// message, so the task sees one failure type.
					balanceBean = ApiRequests.getUserCoinOther(LBBalanceResponse.class, userId);
				} catch (Exception e) {
					throw new RequestException("数据加载失败");
				}
				return balanceBean;
			}

			@Override
			public void onResponse(int responseCode, String responseMsg,
					Object result) {
				if (responseCode == 1) {
					LBBalanceResponse balanceBean = (LBBalanceResponse) result;
					// Success needs a non-null body whose state is "1"; a state of "0", for
					// example, falls to the else branch and the caller gets 2 with null.
					if (balanceBean != null && balanceBean.getState().equals("1")) {
						if(BalanceLoader.this.callBack!=null){
							BalanceLoader.this.callBack.onActionResult(1, balanceBean);
						}
					} else {
						if(BalanceLoader.this.callBack!=null){
							BalanceLoader.this.callBack.onActionResult(2, null);
						}
					}
				} else {
					if(BalanceLoader.this.callBack!=null){
						BalanceLoader.this.callBack.onActionResult(2, null);
					}
				}
			}
		});
		// Chooses the thread-pool executor when DeviceUtil allows it, otherwise falls back to
		// plain execute() and AsyncTask's default scheduling.
		if(DeviceUtil.canExecuteOnExecutor()){
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			requestTask.execute();
		}
	}
}
