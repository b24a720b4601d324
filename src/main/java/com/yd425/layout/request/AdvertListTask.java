/*
 * Fetches an advert list of a given type on a background task and reports the outcome through an
 * ActionCallBack. loadAdverts stores the callback, cancels any unfinished earlier request, and
 * then starts a NetworkRequestTask. That task's RequestCallBack calls ApiRequests.getExitInfo in
 * doInBackground and maps the reply to a result code in onResponse. The callback field is read
 * only when the reply arrives, so a later call changes where an earlier reply is delivered.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.AdvertListResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class AdvertListTask extends BaseControl {

	/**
	 * Holds the most recent request; cancelRequest skips it once its status is FINISHED.
	 */
	private NetworkRequestTask requestTask;
	private ActionCallBack callback;

	public AdvertListTask(Context context) {
		super(context);
		// Never executes; only keeps a reference to AntilazyLoad
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	public void cancelRequest() {
		if (requestTask != null
				&& requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
	}

	public void loadAdverts(final String type, ActionCallBack callback) {
		this.callback = callback;
		// Must run before requestTask is reassigned, because after that the previous task can no
		// longer be reached to cancel it.
		cancelRequest();
		requestTask = new NetworkRequestTask(mContext,
				new RequestCallBack() {
					{
						if (Boolean.FALSE) {
							System.out.println(AntilazyLoad.class);
						}
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public Object doInBackground()
							throws RequestException {
						try {
							return ApiRequests
									.getExitInfo(
											AdvertListResponse.class,
											type);
						} catch (Exception e) {
							// Any exception from the call, including a parse failure, is rethrown
							// as a RequestException with a fixed user-facing message, and the
							// original cause is not attached.
							throw new RequestException("获取广告失败，请稍后重试！");
						}
					}

					@Override
					public void onResponse(int status, String error,
							Object data) {
						// Code 1 with the response is sent only when status is 1 and the server
						// state is "1". A null response, any other state, or any other status all
						// give code 2 with null data, and the error text is not passed on.
						if (status == 1) {
							AdvertListResponse response = (AdvertListResponse) data;
							if (response != null
									&& response.getState()
											.equals("1")) {
								if (AdvertListTask.this.callback != null) {
									AdvertListTask.this.callback.onActionResult(1, response);
								}
							} else {
								if (AdvertListTask.this.callback != null) {
									AdvertListTask.this.callback.onActionResult(2, null);
								}
							}
						} else {
							if (AdvertListTask.this.callback != null) {
								AdvertListTask.this.callback.onActionResult(2, null);
							}
						}
					}
				});
		// Where DeviceUtil allows it, the task runs on AsyncTask's thread pool so it can proceed
		// in parallel with other AsyncTasks; otherwise execute() is used.
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
