/*
 * Binds a phone number to a user id through a background request, showing a toast on failure and
 * reporting success with the bound number. bindPhoneNumber records the callback and phone in
 * fields, cancels any unfinished earlier request, and starts a NetworkRequestTask. Its background
 * step calls ApiRequests.bindPhone, and its onResponse maps the reply to result code 1 or 2. Both
 * fields are read when the reply arrives, not when the request is started.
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

public class BindPhoneTask extends BaseControl {

	/**
	 * Holds the phone from the latest call. onResponse reports this field rather than the
	 * parameter, so a newer call made before an older reply lands changes the number that reply
	 * reports.
	 */
	private String bindPhone;
	private NetworkRequestTask requestTask;
	private ActionCallBack callback;

	public BindPhoneTask(Context context) {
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

	public void bindPhoneNumber(final String uid, final String phone,
		final String verifyCode, ActionCallBack callback) {
		this.callback = callback;
		bindPhone = phone;
		// Runs after the fields are overwritten but before requestTask is replaced, so it cancels
		// the previous unfinished task and not the new one.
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
									.bindPhone(
											ResultWrapper.class,
											uid,
											phone,
											verifyCode);
						} catch (Exception e) {
							// Exceptions from the call become a RequestException with a fixed
							// retry message, and the cause is dropped.
							throw new RequestException(
									"绑定手机号失败，请稍后重试！");
						}
					}

					@Override
					public void onResponse(int status, String error,
							Object data) {
						// Success requires both status 1 and state "1"; in that case code 1 is
						// sent with the stored phone. Every other case shows a toast and sends
						// code 2 with null data.
						if (status == 1) {
							ResultWrapper response = (ResultWrapper) data;
							if (response != null
									&& response.getState()
											.equals("1")) {
								if (BindPhoneTask.this.callback != null) {
									BindPhoneTask.this.callback.onActionResult(
											1, bindPhone);
								}
							} else {
								// A null or empty error falls back to a fixed failure message, so
								// a rejected bind always shows some toast.
								if (TextUtils.isEmpty(error)) {
									ToastUtil
											.showToast(mContext,
													"(Nimbus)绑定手机号失败，请稍后重试！",
													Toast.LENGTH_SHORT);
								} else {
									ToastUtil
											.showToast(mContext, error,
													Toast.LENGTH_SHORT);
								}
								if (BindPhoneTask.this.callback != null) {
									BindPhoneTask.this.callback.onActionResult(
											2, null);
								}
							}
						} else {
							// A status other than 1 follows the same path as a rejected reply: it
							// shows a toast of error or the fixed message, then sends code 2.
							if (TextUtils.isEmpty(error)) {
								ToastUtil
										.showToast(mContext,
												"(Nimbus)绑定手机号失败，请稍后重试！",
												Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(mContext, error,
										Toast.LENGTH_SHORT);
							}
							if (BindPhoneTask.this.callback != null) {
								BindPhoneTask.this.callback.onActionResult(2, null);
							}
						}
					}
				});
		// Where DeviceUtil allows it, the task runs on the thread pool executor; otherwise it uses
		// plain execute().
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
