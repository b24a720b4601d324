/*
 * Runs a gesture captcha in a WebView and reports the outcome through an ActionCallBack, with code
 * 1 for success and 3 for failure or cancel. onCreate finds the views, wires the listeners and
 * then loads the captcha page built from sceneId. The page calls the JsBridge signal method. A
 * pass signal with a token starts a server check through VerifyCaptchaTask, whose result arrives
 * in verifyCallback; that callback closes the loading and captcha dialogs before forwarding the
 * code. Detaching from the window tears down the WebView and cancels any pending check.
 */
package com.yd425.layout.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.request.VerifyCaptchaTask;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.WebSettingsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VaptchaDialog extends BaseNothingDialog {

	/**
	 * Receives the final result: 1 after a server-confirmed pass, and 3 for each cancel, empty
	 * token or failed check.
	 */
	private ActionCallBack callback;
	private View contentView;
	private ImageView loadingImage;
	private RelativeLayout layoutContent;
	private String sceneId;
	private WebView mWebView;
	/**
	 * Set only once a token arrives; kept so onDetachedFromWindow can cancel its request.
	 */
	private VerifyCaptchaTask verifier;
	private ActionCallBack verifyCallback;

	/**
	 * Exposed to the page as vaptchaInterface. Calls from the page arrive off the UI thread, so
	 * each branch posts its work to contentView instead of touching dialogs directly.
	 */
	class JsBridge {
		@JavascriptInterface
		public void signal(String result) {
			try {
				JSONObject jsObject = new JSONObject(result);
				String signal = jsObject.optString("signal");
				// getString throws when data is absent, so such a message is only logged and no
				// callback fires; signals other than pass and cancel are ignored as well.
				final String token = jsObject.getString("data");
				if ("pass".equals(signal)) {
					if (!TextUtils.isEmpty(token)) {
						contentView.post(new Runnable() {

							@Override
							public void run() {
								DialogManager.getInstance().showLoadingDialog(mContext, "手势校验中...");
								verifier = new VerifyCaptchaTask(mContext);
								// The server result goes to verifyCallback, built in initListener,
								// not straight to callback.
								verifier.verifyCaptcha(verifyCallback, token, sceneId);
							}
						});
					} else {
						contentView.post(new Runnable() {

							@Override
							public void run() {
								DialogManager.getInstance().dismissVaptchaDialog();
								ToastUtil.showToast(mContext, "手势验证Token 异常， 请重试", Toast.LENGTH_SHORT);
								callback.onActionResult(3, null);
							}
						});
					}
				} else if ("cancel".equals(signal)) {
					contentView.post(new Runnable() {

						@Override
						public void run() {
							DialogManager.getInstance().dismissVaptchaDialog();
							ToastUtil.showToast(mContext, "取消手势验证", Toast.LENGTH_SHORT);
							callback.onActionResult(3, null);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public VaptchaDialog(Context context, String sceneId, ActionCallBack callback) {
		super(context);
		setCancelable(true);
		this.sceneId = sceneId;
		this.callback = callback;
	}

	/**
	 * Called last in onCreate, after the WebView clients and the bridge are in place, so the
	 * page's first events are handled.
	 */
	private void initData() {
		String url = "https://v.vaptcha.com/app/android.html" + "?vid=YOUR_VAPTCHA_VID" + "&scene="
				+ sceneId + "&lang=zh-CN" + "&offline_server=" + YLSYSContants.GAME_CENTER_URL;
		mWebView.loadUrl(url);
	}

	private void initListener() {
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Back-key dismissal, allowed by setCancelable(true), reports code 3 just like a
				// cancel signal from the page.
				callback.onActionResult(3, null);
			}
		});
		mWebView.addJavascriptInterface(new JsBridge(), "vaptchaInterface");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Either full progress or onPageFinished hides the spinner, whichever happens
				// first.
				if (newProgress >= 100) {
					loadingImage.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingImage.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding with it.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every navigation inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		verifyCallback = new ActionCallBack() {
			@Override
			public void onActionResult(int code, Object data) {
				DialogManager.getInstance().dismissLoadingDialog();
				DialogManager.getInstance().dismissVaptchaDialog();
				// Any code other than 1 counts as failure; a non-empty String in data is shown as
				// the message, otherwise a generic retry toast appears.
				if (1 == code) {
					callback.onActionResult(1, null);
				} else {
					if (data instanceof String && !TextUtils.isEmpty((String) data)) {
						ToastUtil.showToast(mContext, (String) data, Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(mContext, "手势验证失败，请重试", Toast.LENGTH_SHORT);
					}
					callback.onActionResult(3, null);
				}
			}
		};
	}

	private void initView() {
		layoutContent = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_layout_vaptcha");
		// This view's background must be an AnimationDrawable, because initView casts it and
		// starts it as the spinner.
		loadingImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loading_img_vaptcha");
		mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_web_vaptcha");
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景
		mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		WebSettingsHelper.initSettings(mWebView.getSettings());
		((AnimationDrawable) loadingImage.getBackground()).start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears every floating view while the captcha is on screen.
		FloatWindowManager.getInstance().removeAllViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_vaptcha");
		initView();
		initListener();
		initData();
		this.setContentView(contentView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 清除历史记录
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();
		// The WebView is detached from its layout and emptied before destroy is called on it.
		layoutContent.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		if (verifier != null) {
			// Stops a server check still in flight once the dialog has left the window.
			verifier.cancelRequest();
		}
	}
}
