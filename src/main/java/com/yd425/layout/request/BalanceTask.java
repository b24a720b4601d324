/*
 * Fetches a user's coin balance on a background task and reports it to an ActionCallBack. Success
 * gives code 1 with the whole LBBalanceResponse, and any failure gives code 2 with null. Each
 * loadBalance call first cancels this instance's unfinished earlier request, then starts a new
 * one. cancelTask can also be called on its own.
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

public class BalanceTask extends BaseControl {

	/**
	 * The request started by the most recent loadBalance call; it is replaced on each call.
	 */
	private NetworkRequestTask task;
	
	/**
	 * Read when the reply arrives, not when the request starts, so a newer loadBalance call also
	 * redirects a still-pending reply to the newer callback.
	 */
	private ActionCallBack callback;
	
	public BalanceTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Only an unfinished task gets onCancel; a null or finished task is left alone, so repeated
	 * calls do nothing extra.
	 */
	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	public void loadBalance(final String userId,ActionCallBack callback){
		this.callback = callback;
		cancelTask();
		task = new NetworkRequestTask(mContext, new RequestCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}
			
			@Override
			public void onResponse(int resultCode, String errorMsg, Object result) {
				// Success needs both a result code of 1 and a body whose state is "1"; a null body
				// or any other state is reported as code 2.
				if(resultCode == 1){
					LBBalanceResponse response = (LBBalanceResponse)result;
					if(response != null && response.getState().equals("1")){
						if (BalanceTask.this.callback != null) {
							BalanceTask.this.callback.onActionResult(1, response);
						}
					}else{
						if (BalanceTask.this.callback != null) {
							BalanceTask.this.callback.onActionResult(2, null);
						}
					}
				}else {
					if (BalanceTask.this.callback != null) {
						BalanceTask.this.callback.onActionResult(2, null);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// Any exception from the request is replaced by a RequestException with a
					// fixed message, so the original cause is not passed on.
					return ApiRequests.getUserCoin(LBBalanceResponse.class, userId);
				} catch (Exception e) {
					throw new RequestException("数据加载失败");
				}
			}
		});
		// Uses the shared thread pool when DeviceUtil allows it, otherwise the plain execute()
		// call.
		if(DeviceUtil.canExecuteOnExecutor()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
	}

}
