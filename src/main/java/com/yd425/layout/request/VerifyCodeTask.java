/*
 * Asks the server to send a verification code to a phone number in the background, shows a toast
 * with the outcome, and reports code 1 or 2. sendVerifyCode stores the phone and callback in
 * fields, cancels any unfinished earlier request, and starts a NetworkRequestTask. The background
 * step reads the phone from the field rather than from the method parameter.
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
import com.yd425.layout.bean.response.GetVerifyResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class VerifyCodeTask extends BaseControl {

	private NetworkRequestTask requestTask;
	private ActionCallBack callback;
	/**
	 * doInBackground reads this field through VerifyCodeTask.this.phone when the task runs. As a
	 * result, a later sendVerifyCode call made before an earlier task runs changes the number that
	 * earlier task sends.
	 */
	private String phone;

	public VerifyCodeTask(Context context) {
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

	public void sendVerifyCode(final String phone,
			ActionCallBack callback) {
		this.phone = phone;
		this.callback = callback;
		// Runs after the fields are updated but before requestTask is replaced, so it is the
		// previous task that gets cancelled.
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
									.getVerifyCode(
											GetVerifyResponse.class,
											VerifyCodeTask.this.phone);
						} catch (Exception e) {
							// Any exception becomes a RequestException with a fixed failure
							// message, and the cause is dropped.
							throw new RequestException("获取验证码失败！");
						}
					}

					@Override
					public void onResponse(int status, String error,
							Object data) {
						if (status == 1) {
							GetVerifyResponse response = (GetVerifyResponse) data;
							// On status 1 with state "1", a confirmation toast is shown first and
							// then code 1 is sent with null data.
							if (response != null
									&& response.getState()
											.equals("1")) {
								ToastUtil
										.showToast(mContext,
												"(Nimbus)已将验证码发送到您的手机!",
												Toast.LENGTH_SHORT);
								if (VerifyCodeTask.this.callback != null) {
									VerifyCodeTask.this.callback.onActionResult(
											1, null);
								}
							} else {
								// For a rejected reply, a null or empty error falls back to a
								// fixed failure message, so some toast always appears.
								if (TextUtils.isEmpty(error)) {
									ToastUtil
											.showToast(mContext,
													"(Nimbus)获取验证码失败！",
													Toast.LENGTH_SHORT);
								} else {
									ToastUtil
											.showToast(mContext, error,
													Toast.LENGTH_SHORT);
								}
								if (VerifyCodeTask.this.callback != null) {
									VerifyCodeTask.this.callback.onActionResult(
											2, null);
								}
							}
						} else {
							// A status other than 1 shows the same toast choice as a rejected
							// reply and then sends code 2.
							if (TextUtils.isEmpty(error)) {
								ToastUtil
										.showToast(mContext,
												"(Nimbus)获取验证码失败！",
												Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(mContext, error,
										Toast.LENGTH_SHORT);
							}
							if (VerifyCodeTask.this.callback != null) {
								VerifyCodeTask.this.callback.onActionResult(2, null);
							}
						}
					}
				});
		// The thread pool executor is used when DeviceUtil permits it; otherwise the task falls
		// back to serial execute().
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
