/*
 * Checks a captcha challenge and validate pair with the server in the background and reports pass
 * or fail through an ActionCallBack. verifyCaptcha stores the callback, cancels any unfinished
 * earlier check, and starts a NetworkRequestTask that calls ApiRequests.checkVaptcha. No toast is
 * shown here; on failure the error text is handed to the caller as data so the caller can decide
 * what to display.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.VaptchatResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class VerifyCaptchaTask extends BaseControl {

	private NetworkRequestTask requestTask;
	private ActionCallBack callback;

	public VerifyCaptchaTask(Context context) {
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

	/**
	 * challenge and validate are captured by the anonymous callback and sent unchanged when the
	 * task runs.
	 */
	public void verifyCaptcha(ActionCallBack callback,
				final String challenge, final String validate) {
		this.callback = callback;
		// Cancels an unfinished earlier check before requestTask is pointed at the new one.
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
									.checkVaptcha(
											VaptchatResponse.class,
											challenge, validate);
						} catch (Exception e) {
							// Any exception becomes a RequestException with a fixed load-failure
							// message.
							throw new RequestException("数据加载失败");
						}
					}

					@Override
					public void onResponse(int status, String error,
							Object data) {
						if (status == 1) {
							VaptchatResponse response = (VaptchatResponse) data;
							// A pass requires a non-null getData() whose verify state is "1".
							// Because the comparison puts the constant first, a null state counts
							// as a fail instead of throwing.
							if (response.getData() != null && "1".equals(response.getData().getVerifyState())) {
								if (VerifyCaptchaTask.this.callback != null) {
									VerifyCaptchaTask.this.callback.onActionResult(1, null);
								}
							} else {
								if (VerifyCaptchaTask.this.callback != null) {
									// On failure, error is passed as data and may be null or
									// empty, so the caller must handle both cases.
									VerifyCaptchaTask.this.callback.onActionResult(2,
											error);
								}
							}
						} else {
							if (VerifyCaptchaTask.this.callback != null) {
								VerifyCaptchaTask.this.callback.onActionResult(2, error);
							}
						}
					}
				});
		// The thread pool executor is used where DeviceUtil allows it; otherwise plain execute()
		// is used.
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
