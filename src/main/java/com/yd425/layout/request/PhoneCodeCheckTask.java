/*
 * Checks a phone verification code with the server in the background and reports code 1 with the
 * response, or code 2, to an ActionCallBack. checkPhoneCode stores the callback, cancels any
 * unfinished earlier check, and starts a NetworkRequestTask that calls ApiRequests.checkPhoneCode
 * with the phone and code. A toast appears only when the request itself fails, not when the server
 * rejects the code.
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
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class PhoneCodeCheckTask extends BaseControl {

	private NetworkRequestTask requestTask;
	private ActionCallBack callback;

	public PhoneCodeCheckTask(Context context) {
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

	public void checkPhoneCode(final String phone, final String code,
			ActionCallBack callback) {
		this.callback = callback;
		// The previous task is cancelled while requestTask still points at it, before the field is
		// replaced.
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
									.checkPhoneCode(
											ResultWrapper.class,
											phone, code);
						} catch (Exception e) {
							// Any exception becomes a RequestException carrying a fixed
							// network-error message.
							throw new RequestException("网络异常，请稍后重试！");
						}
					}

					@Override
					public void onResponse(int status, String error,
							Object data) {
						// Code 1 passes the whole ResultWrapper to the caller. A null or rejected
						// reply gives code 2 with null data and no toast, which leaves the message
						// to the caller.
						if (status == 1) {
							ResultWrapper response = (ResultWrapper) data;
							if (response != null
									&& response.getState()
											.equals("1")) {
								if (PhoneCodeCheckTask.this.callback != null) {
									PhoneCodeCheckTask.this.callback.onActionResult(
											1, response);
								}
							} else {
								if (PhoneCodeCheckTask.this.callback != null) {
									PhoneCodeCheckTask.this.callback.onActionResult(
											2, null);
								}
							}
						} else {
							// Only a status other than 1 shows a toast: the error text when it is
							// non-empty, and otherwise a fixed no-connection message.
							ToastUtil
									.showToast(mContext, TextUtils
											.isEmpty(error) ? "(Nimbus)您的网络未连接，请先连接网络"
											: error, Toast.LENGTH_SHORT);
							if (PhoneCodeCheckTask.this.callback != null) {
								PhoneCodeCheckTask.this.callback.onActionResult(2, null);
							}
						}
					}
				});
		// The thread pool executor is used when DeviceUtil allows it; otherwise the task falls
		// back to execute().
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
