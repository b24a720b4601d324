/*
 * Loads the gift list a user owns in the background through ApiRequests.getUserGift and reports to
 * an ActionCallBack. Success gives code 1 with the response's data. On failure it first shows a
 * short toast, using the server's error text or a fixed default, then reports code 2 with null.
 * loadGiftList cancels this instance's unfinished earlier request before starting a new one.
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
import com.yd425.layout.bean.response.UserOwnGiftListResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class UserGiftListTask extends BaseControl {

	private NetworkRequestTask task;
	
	/**
	 * Read from the outer instance at reply time, so a newer loadGiftList call also takes over a
	 * still-pending reply.
	 */
	private ActionCallBack callback;
	
	public UserGiftListTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Calls onCancel only on a task that exists and has not finished.
	 */
	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	public void loadGiftList(final String userId,ActionCallBack callback){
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
					UserOwnGiftListResponse response = (UserOwnGiftListResponse)result;
					// Success requires result code 1, a non-null response and state "1"; only
					// getData() is passed on.
					if(response != null && response.getState().equals("1")){
						UserGiftListTask.this.callback.onActionResult(1, response.getData());
					}else{
						// The user sees a toast before the callback runs. An empty or null
						// errorMsg shows the fixed default text, and otherwise the server's own
						// message is shown.
						if (TextUtils.isEmpty(errorMsg)) {
							ToastUtil.showToast(mContext, "(425)获取礼包数据失败，请稍候再试", Toast.LENGTH_SHORT);
						}else {
							ToastUtil.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
						}

						if (UserGiftListTask.this.callback != null) {
							UserGiftListTask.this.callback.onActionResult(2, null);
						}
					}
				}else {
					// A non-1 result code gets the same toast choice as a failed state, so both
					// failure routes look alike to the user.
					if (TextUtils.isEmpty(errorMsg)) {
						ToastUtil.showToast(mContext, "(425)获取礼包数据失败，请稍候再试", Toast.LENGTH_SHORT);
					}else {
						ToastUtil.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
					}

					if (UserGiftListTask.this.callback != null) {
						UserGiftListTask.this.callback.onActionResult(2, null);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// Any exception is wrapped in a RequestException with a fixed gift-loading
					// message.
					return ApiRequests.getUserGift(UserOwnGiftListResponse.class, userId);
				} catch (Exception e) {
					throw new RequestException("获取礼包数据失败，请稍候再试");
				}
			}
		});
		// Uses the shared thread pool when DeviceUtil allows it, otherwise plain execute().
		if(DeviceUtil.canExecuteOnExecutor()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
	}
}
