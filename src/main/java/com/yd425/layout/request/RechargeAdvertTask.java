/*
 * Requests recharge advert data through ApiRequests.getRechargeAdvert in the background and passes
 * only its data part to an ActionCallBack. Success gives code 1 with that data, and failure gives
 * code 2 with null. loadRechargeAdvert takes no request arguments. It cancels this instance's
 * unfinished earlier request before starting a new one.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.RechargeAdvertResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class RechargeAdvertTask extends BaseControl {

	private NetworkRequestTask task;
	
	/**
	 * Held per instance and read when the reply arrives, so the newest loadRechargeAdvert call
	 * owns every pending reply.
	 */
	private ActionCallBack callback;
	
	public RechargeAdvertTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * A null or already finished task is ignored; otherwise onCancel is called.
	 */
	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	public void loadRechargeAdvert(ActionCallBack callback){
		this.callback = callback;
		// The callback is set before the old task is cancelled, so output from the old task, if
		// any, goes to the new callback.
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
					RechargeAdvertResponse response = (RechargeAdvertResponse)result;
					// Three conditions must hold for code 1: the response is non-null, its state
					// is "1", and its data is non-null. For example, a reply with state "1" but no
					// data is reported as code 2.
					if(response != null && response.getState().equals("1") && response.getData()!=null){
						if (RechargeAdvertTask.this.callback != null) {
							RechargeAdvertTask.this.callback.onActionResult(1, response.getData());
						}
					}else{
						if (RechargeAdvertTask.this.callback != null) {
							RechargeAdvertTask.this.callback.onActionResult(2, null);
						}
					}
				}else {
					if (RechargeAdvertTask.this.callback != null) {
						RechargeAdvertTask.this.callback.onActionResult(2, null);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// Exceptions become a RequestException with a fixed message, without the
					// cause.
					return ApiRequests.getRechargeAdvert(RechargeAdvertResponse.class);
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
