/*
 * Redeems a voucher for the logged-in user through a background request and reports result 1 or 2
 * to the caller's ActionCallBack, showing a toast on failure. exchange stores the callback,
 * cancels any unfinished earlier request, and starts a NetworkRequestTask. Its background step
 * reads the user name from LoginManager at run time and calls ApiRequests.exchangeVoucher. The
 * callback field is read when the reply arrives, so it reflects the most recent exchange call.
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
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class ExchangeTask extends BaseControl {

	private NetworkRequestTask requestTask;
	private ActionCallBack callback;

	public ExchangeTask(Context context) {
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

	public void exchange(final String voucherId, ActionCallBack callback) {
		this.callback = callback;
		// Cancels the previous task while requestTask still refers to it, before the new task
		// replaces it.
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
						// The user name is looked up on the background thread when the task runs,
						// not when exchange is called. Any exception here, including a
						// NullPointerException if getUserInfo returns null, is caught below like a
						// network failure.
						return ApiRequests
								.exchangeVoucher(
										ResultWrapper.class,
										voucherId,
										LoginManager
												.getUserInfo()
												.getUserName());
					} catch (Exception e) {
						// Only the fixed retry message survives; the original exception is
						// discarded.
						throw new RequestException(
								"数据异常，兑换失败，请稍后重试!");
					}
				}

				@Override
				public void onResponse(int status, String error,
						Object data) {
					// Code 1 is sent with null data only for status 1 and state "1", so the caller
					// learns of success but receives no response body.
					if (status == 1) {
						ResultWrapper response = (ResultWrapper) data;
						if (response != null
								&& response.getState()
										.equals("1")) {
							ExchangeTask.this.callback.onActionResult(1, null);
						} else {
							// A null or empty error is replaced by a fixed failure message, so
							// every rejected exchange shows a toast before code 2 is sent.
							if (TextUtils.isEmpty(error)) {
								ToastUtil
										.showToast(mContext,
												"(Nimbus)兑换失败，请稍后重试!",
												Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(mContext, error,
										Toast.LENGTH_SHORT);
							}
							if (ExchangeTask.this.callback != null) {
								ExchangeTask.this.callback.onActionResult(2, null);
							}
						}
					} else {
						// A status other than 1 takes the same path: a toast of error or the
						// fallback message, then code 2.
						if (TextUtils.isEmpty(error)) {
							ToastUtil.showToast(mContext,
									"(Nimbus)兑换失败，请稍后重试!",
									Toast.LENGTH_SHORT);
						} else {
							ToastUtil.showToast(mContext, error,
									Toast.LENGTH_SHORT);
						}
						if (ExchangeTask.this.callback != null) {
							ExchangeTask.this.callback.onActionResult(2, null);
						}
					}
				}
			});
		// The thread pool executor is used when DeviceUtil permits it, and serial execute()
		// otherwise.
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
