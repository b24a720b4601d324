/*
 * Requests advert data from ApiRequests.getLoginBottomAdvert in the background and passes only its
 * data part to an ActionCallBack. Success gives code 1 with that data, and failure gives code 2
 * with null. loadLoginAdvert cancels this instance's unfinished earlier request before it stores
 * the callback's target task and starts the new one.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.LoginAdvertResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class LoginAdvertTask extends BaseControl {

	private NetworkRequestTask task;
	
	/**
	 * Shared by all requests of this instance and read at reply time, so the latest
	 * loadLoginAdvert call decides who hears any pending reply.
	 */
	private ActionCallBack callback;
	
	public LoginAdvertTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Leaves a null or finished task untouched and calls onCancel on anything still pending or
	 * running.
	 */
	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	public void loadLoginAdvert(ActionCallBack callback){
		this.callback = callback;
		// Cancelling before reassigning task matters: once task points at the new request, the old
		// one can no longer be reached to cancel it.
		cancelTask();
		task = new NetworkRequestTask(mContext, new RequestCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}
			
			@Override
			public void onResponse(int resultCode, String errorMsg, Object result) {
				if(resultCode == 1){
					LoginAdvertResponse response = (LoginAdvertResponse)result;
					// A state of "1" is not enough on its own. The data must also be non-null,
					// because only the data is handed on. For example, state "1" with null data
					// still ends in code 2 and null.
					if(response != null && response.getState().equals("1") && response.getData()!=null){
						if (LoginAdvertTask.this.callback != null) {
							LoginAdvertTask.this.callback.onActionResult(1, response.getData());
						}
					}else{
						if (LoginAdvertTask.this.callback != null) {
							LoginAdvertTask.this.callback.onActionResult(2, null);
						}
					}
				}else {
					if (LoginAdvertTask.this.callback != null) {
						LoginAdvertTask.this.callback.onActionResult(2, null);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// The request takes no arguments, and any exception becomes a RequestException
					// with a fixed message.
					return ApiRequests.getLoginBottomAdvert(LoginAdvertResponse.class);
				} catch (Exception e) {
					throw new RequestException("数据加载失败");
				}
			}
		});
		if(DeviceUtil.canExecuteOnExecutor()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
	}
}
