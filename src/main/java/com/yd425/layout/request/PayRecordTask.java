/*
 * Fetches one page of a user's payment records in the background through
 * ApiRequests.fetchPayRecords, and reports to an ActionCallBack. Success gives code 1 with the
 * whole PayRecordResponse. Failure gives code 2 with an error text instead of null. When the error
 * text is empty, a fixed default message takes its place. loadPayRecord cancels this instance's
 * unfinished earlier request before starting the next page request.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.PayRecordResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class PayRecordTask extends BaseControl {

	private NetworkRequestTask task;
	
	/**
	 * Read at reply time, so a newer loadPayRecord call also receives a still-pending reply from
	 * an earlier page.
	 */
	private ActionCallBack callback;
	
	public PayRecordTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Cancels only a task that exists and has not finished.
	 */
	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	/**
	 * page and pageSize are forwarded unchanged; this method checks neither their range nor their
	 * sign.
	 */
	public void loadPayRecord(final String userId,final int page,final int pageSize,ActionCallBack callback){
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
					PayRecordResponse response = (PayRecordResponse)result;
					// Needs result code 1 and state "1"; the caller gets the full response so it
					// can read more than the data list.
					if(response != null && response.getState().equals("1")){
						if (PayRecordTask.this.callback != null) {
							PayRecordTask.this.callback.onActionResult(1, response);
						}
					}else{
						// A null or empty errorMsg gets a default text, so a callback with code 2
						// always receives a non-empty string here.
						if (TextUtils.isEmpty(errorMsg)) {
							errorMsg = "获取充值记录失败，请稍候再试";
						}
						if (PayRecordTask.this.callback != null) {
							PayRecordTask.this.callback.onActionResult(2, errorMsg);
						}
					}
				}else {
					// The same substitution applies when the result code itself is not 1, with its
					// own default text.
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = "获取礼包数据失败，请稍候再试";
					}
					if (PayRecordTask.this.callback != null) {
						PayRecordTask.this.callback.onActionResult(2, errorMsg);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// Any exception is wrapped in a RequestException with a fixed message for
					// failed record loading.
					return ApiRequests.fetchPayRecords(PayRecordResponse.class, userId, page, pageSize);
				} catch (Exception e) {
					throw new RequestException("获取充值记录失败，请稍后重试！");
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
