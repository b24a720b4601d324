/*
 * Runs callback.doInBackground off the main thread and maps the outcome to a status code. It then
 * reports on the main thread through onResponse with the code, a hint and the raw result. The
 * order is onPreExecute, then doInBackground, then onResponse, all on the same callback.
 */
package com.yd425.layout.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.Validator;

/**
 * 网络请求的AsyncTask基类，结果通过RequestCallBack回调<br/>
 * 状态码：1 成功，2 请求失败，3 已取消或网络未连接
 */
public class NetworkRequestTask extends AsyncTask<Void, Void, Integer> {
	private RequestCallBack callback;
	private Context mContext;
	private Object result;
	private boolean cancelled = false;

	public NetworkRequestTask(Context context, RequestCallBack callback) {
		this.callback = callback;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			// Cancellation or no network returns 3 without calling the callback's work at all.
			if (cancelled) {
				return 3;
			} else {
				if (!Validator.isNetworkAvailable(mContext)) {
					return 3;
				}
				if (callback != null) {
					result = callback.doInBackground();
					// 网络正常，返回数据异常
					if (result instanceof ResultWrapper) {
						// Only a ResultWrapper whose state is not "1" counts as failure. A null
						// result or any other type counts as success.
						if (!((ResultWrapper) result).getState().equals("1")) {
							return 2;
						}
					}
				}
				// 网络正常返回数据成功
				return 1;
			}
		} catch (RequestException e) {
			// A RequestException gives status 2 with the result still unset, so the default
			// failure hint is used.
			e.printStackTrace();
			// 网络异常状态
			return 2;
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		super.onPostExecute(status);

		String hint = "";
		int ret = 0;
		if (status == 1) {
			ret = 1;
		} else if (status == 2) {
			ret = 2;
			hint = "(425)网络加载失败，请稍后重试";
			// For a failed ResultWrapper, its error message replaces the default hint.
			if (this.result != null && this.result instanceof ResultWrapper) {
				hint = ((ResultWrapper) this.result).getErrcMsg();
			}
		} else if (status == 3) {
			ret = 3;
			hint = "(425)您的网络未连接，请先连接网络";
		}

		// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so a
		// cancelled task produces no onResponse.
		if (callback != null) {
			callback.onResponse(ret, hint, this.result);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(Integer result) {
		cancelled = true;
		super.onCancelled(result);
	}

	/**
	 * 手动调用取消Task
	 */
	public void onCancel() {
		cancelled = true;
		// cancel(true) also interrupts the running background thread.
		this.cancel(true);
	}

	@Override
	protected void onCancelled() {
		cancelled = true;
		super.onCancelled();
	}
}
