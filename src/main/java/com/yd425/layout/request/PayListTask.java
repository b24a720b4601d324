/*
 * Loads a user's payment list in the background through ApiRequests.getPayList and reports to an
 * ActionCallBack. Success gives code 1 with the response's data, and failure gives code 2 with
 * null. Each loadPayList call first cancels this instance's unfinished earlier request, so only
 * the newest request is held in task.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.PayListInfoResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class PayListTask extends BaseControl {

	private NetworkRequestTask task;
	
	/**
	 * The latest loadPayList callback; it is read at reply time, so it also receives any older
	 * reply still pending.
	 */
	private ActionCallBack callback;
	
	public PayListTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Only an unfinished task gets onCancel; a null or finished task is skipped.
	 */
	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	public void loadPayList(final String userId,ActionCallBack callback){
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
				if(resultCode == 1){
					PayListInfoResponse response = (PayListInfoResponse)result;
					// A null body or a state other than "1" counts as failure, even when the
					// result code is 1.
					if(response != null && response.getState().equals("1")){
						if (PayListTask.this.callback != null) {
							// Only the data part reaches the caller, not the full
							// PayListInfoResponse.
							PayListTask.this.callback.onActionResult(1, response.getData());
						}
					}else{
						if (PayListTask.this.callback != null) {
							PayListTask.this.callback.onActionResult(2, null);
						}
					}
				}else {
					if (PayListTask.this.callback != null) {
						PayListTask.this.callback.onActionResult(2, null);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// A failure here is turned into a RequestException carrying a fixed
					// payment-list message, and the original exception is dropped.
					return ApiRequests.getPayList(PayListInfoResponse.class, userId);
				} catch (Exception e) {
					throw new RequestException("获取支付列表失败，请稍后重试！");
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
