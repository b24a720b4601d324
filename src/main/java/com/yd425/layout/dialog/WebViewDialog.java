/*
 * Shows a titled web page full screen with a close button, swipe-to-refresh and a GIF loading
 * indicator. onCreate binds the views, adds the indicator, loads the URL and wires the listeners.
 * The page's start and finish events switch the spinner and the indicator on and off. Links the
 * user follows are not opened here but passed to PageLauncher.startH5Web. A failed load records
 * its URL in reloadURL and shows a bundled error page. That page's script can call reloadURL
 * through the JavaScript bridge, which posts message 2 to handler, and the handler reloads the
 * URL. Leaving the window tears the WebView down.
 */
package com.yd425.layout.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.WebSettingsHelper;
import com.yd425.layout.widget.gif.GifView;

public class WebViewDialog extends BaseFullScreenDialog {

	private String url;
	private String title;

	/**
	 * Last URL that failed to load; set in onReceivedError and read when message 2 arrives.
	 */
	private String reloadURL;

	private View contentView;
	private SwipeRefreshLayout swipeRefresh;
	private WebView mWebView;
	private ImageView imgClose;
	/**
	 * Built in the constructor, so it runs messages on the looper of the thread that constructed
	 * the dialog.
	 */
	protected Handler handler;
	private TextView tvTitle;

	private GifView mGifViewLoading;
	private RelativeLayout layoutContent;

	public WebViewDialog(Context context, String title, String url) {
		super(context);
		this.title = title;
		this.url = url;

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 2 is the only message handled; others are ignored.
				case 2:
					mWebView.loadUrl(reloadURL);
					break;
				}
			};
		};
	}

	private void initData() {
		// Runs after initView, because mWebView is null until it is found in the layout.
		mWebView.loadUrl(url);
	}

	/**
	 * 初始化监听
	 */

	private void initListener() {
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialoginterface) {
				// Back-key cancellation also goes through DialogManager, like the close button.
				DialogManager.getInstance().dismissWebViewDialog();
			}
		});

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the current page; onPageFinished then stops the spinner.
				mWebView.reload();
			}
		});

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().dismissWebViewDialog();
			}
		});

		// Page script reaches JsBridge under the name obj, and reloadURL is its only method
		// exposed to JavaScript.
		mWebView.addJavascriptInterface(new JsBridge(), "obj");

		mWebView.setWebChromeClient(new WebChromeClient());

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each navigation the page starts is handed to another page and not loaded here;
				// mContext must be an Activity or this cast throws ClassCastException.
				PageLauncher.startH5Web((Activity) mContext, url, true);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				swipeRefresh.setRefreshing(false);
				mGifViewLoading.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				swipeRefresh.setRefreshing(true);
				mGifViewLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL is kept before the error page replaces it, so a later reload can
				// return to it.
				reloadURL = failingUrl;
				String errorUrl = ReflectResource.getInstance(mContext).getAssetsFilePath("425error.html");
				view.loadUrl(errorUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		imgClose = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_close");
		tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_title");
		mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_bbs_web");
		swipeRefresh = (SwipeRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_swipe");
		layoutContent = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_dynamic_web");

		// The indicator is added in code, centred in the content layout at 80 dp square, and stays
		// hidden until a page starts loading.
		mGifViewLoading = new GifView(mContext);
		int size = DensityUtils.dip2px(mContext, 80);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mGifViewLoading.setLayoutParams(params);
		mGifViewLoading.setVisibility(View.GONE);
		layoutContent.addView(mGifViewLoading);
		mGifViewLoading.setShowDimension(size, size);
		mGifViewLoading.setGifImage("yx425_ic_web_loading");

		imgClose.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
		WebSettingsHelper.initSettings(mWebView.getSettings());
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Floating-window views are removed while this dialog is attached.
		FloatWindowManager.getInstance().removeAllViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_game_and_lbcz_layout");
		initView();
		initData();
		initListener();
		setContentView(contentView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears form data, cache and history, then detaches and destroys the WebView, which must
		// not be used after this.
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();
		layoutContent.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	/**
	 * JavaScript与Java交互协议
	 *
	 */
	class JsBridge {
		@JavascriptInterface
		public void reloadURL() {
			// JavaScript bridge methods are not called on the UI thread, so the reload is posted
			// to handler instead of touching mWebView here.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
}
