/*
 * Logs a user in on a background task by calling ApiRequests.login, and reports to an
 * ActionCallBack. Success gives code 1 with the response's data, and failure gives code 2 with
 * null. When no callback was given, a successful login closes the login dialog through
 * DialogManager instead. login cancels this instance's unfinished earlier request before it starts
 * a new one.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class LoginTask extends BaseControl {

	private NetworkRequestTask task;

	/**
	 * May be null; it is read from the outer instance when the reply arrives, so a later login
	 * call changes who receives a still-pending reply.
	 */
	private ActionCallBack callback;
	
	public LoginTask(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	public void cancelTask() {
		if(task!=null&&task.getStatus() != AsyncTask.Status.FINISHED){
			task.onCancel();
		}
	}
	
	/**
	 * The callback is stored before the old task is cancelled, so anything the old task still
	 * delivers reaches the new callback.
	 */
	public void login(final String userId, ActionCallBack callBack){
		this.callback = callBack;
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
					LoginResponse response = (LoginResponse)result;
					// Success requires result code 1 and state "1". On success the callback
					// receives getData(), not the whole LoginResponse.
					if(response != null && response.getState().equals("1")){
						if(callback != null){
							callback.onActionResult(1, response.getData());
						}else{
							// Without a callback the dialog manager closes the login dialog
							DialogManager.getInstance().dismissLoginDialog();
						}
					}else{
						// On failure with a null callback nothing happens; the dialog is dismissed
						// only on success.
						if (callback != null) {
							callback.onActionResult(2, null);
						}
					}
				}else {
					if (callback != null) {
						callback.onActionResult(2, null);
					}
				}
			}
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public Object doInBackground() throws RequestException {
				try {
					// Sends the user id with an empty string as the second argument, and passes
					// the context along. Any exception is wrapped in a RequestException with a
					// fixed message.
					return ApiRequests.login(LoginResponse.class, userId, "", mContext);
				} catch (Exception e) {
					throw new RequestException("数据加载失败");
				}
			}
		});
		// Uses the shared thread pool when DeviceUtil permits, otherwise plain execute().
		if(DeviceUtil.canExecuteOnExecutor()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			task.execute();
		}
	}
}
