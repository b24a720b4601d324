/*
 * Loads one page of gift packages for a user in the background and hands the list to an
 * ActionCallBack. loadGiftList records the callback, cancels any unfinished previous load, and
 * starts a NetworkRequestTask that calls ApiRequests.fetchGiftList with uid, page and pageSize.
 * onResponse delivers response.getData() with code 1, or shows a toast and delivers code 2 with
 * null data.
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
import com.yd425.layout.bean.response.GameGiftListResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class GiftListTask extends BaseControl {

	private NetworkRequestTask requestTask;
	private ActionCallBack callback;

	public GiftListTask(Context context) {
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
	 * page and pageSize are captured by the anonymous callback and passed through unchanged; no
	 * range is checked here.
	 */
	public void loadGiftList(final String uid,
			final int page, final int pageSize, ActionCallBack callback) {
		this.callback = callback;
		// Cancels any still-running earlier page load before requestTask is overwritten.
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
									.fetchGiftList(
											GameGiftListResponse.class,
											uid, page,
											pageSize);
						} catch (Exception e) {
							// Any exception becomes a RequestException carrying a fixed
							// load-failure message.
							throw new RequestException(
									"获取礼包数据失败，请稍候再试");
						}
					}

					@Override
					public void onResponse(int status, String error,
							Object data) {
						if (status == 1) {
							GameGiftListResponse response = (GameGiftListResponse) data;
							// On success, code 1 carries only the data payload from getData(), not
							// the whole response object.
							if (response != null
									&& response.getState()
											.equals("1")) {
								GiftListTask.this.callback.onActionResult(
										1,
										response.getData());
							} else {
								// A rejected reply shows the server's error text when it is
								// present, and otherwise a fixed load-failure message.
								if (TextUtils.isEmpty(error)) {
									ToastUtil
											.showToast(mContext,
													"(Nimbus)获取礼包数据失败，请稍候再试",
													Toast.LENGTH_SHORT);
								} else {
									ToastUtil
											.showToast(mContext,
													error,
													Toast.LENGTH_SHORT);
								}
								if (GiftListTask.this.callback != null) {
									GiftListTask.this.callback.onActionResult(
											2, null);
								}
							}
						} else {
							// A status other than 1 ignores error and shows a different fixed
							// message from the rejected-reply branch above.
							ToastUtil.showToast(mContext, "(Nimbus)当前无礼包",
									Toast.LENGTH_SHORT);
							if (GiftListTask.this.callback != null) {
								GiftListTask.this.callback.onActionResult(2, null);
							}
						}
					}
				});
		// The thread pool executor is used where DeviceUtil allows it; otherwise execute() is
		// used.
		if (DeviceUtil.canExecuteOnExecutor()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] {});
		} else {
			requestTask.execute(new Void[] {});
		}
	}
}
