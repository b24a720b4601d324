/*
 * Shows a notice page in a ScrollWebView under a title bar whose text follows the page title.
 * onCreate looks up the views, attaches listeners, then loads the "url" extra, adding login_token
 * and pid query parameters when a user is logged in. Links ending in .apk go to an external
 * viewer, other links load in place. A failed load shows a bundled error page whose script can
 * ask, through obj, to retry the failed URL or close the activity; both requests are posted to
 * handler so they run on the main thread. Vertical WebView scrolling is copied onto the
 * surrounding WebLinearLayout.
 */
package com.yd425.layout.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseActivity;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.WebSettingsHelper;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.widget.gif.GifView;
import com.yd425.layout.widget.web.OnScrollChangedCallback;
import com.yd425.layout.widget.web.ScrollWebView;
import com.yd425.layout.widget.web.WebLinearLayout;

public class NoticeWebActivity extends BaseActivity implements View.OnClickListener{

	private View contentView;
	private View titleBar;
	private ImageView ivBack;
	private TextView tvTitle;
	private ScrollWebView webView;
	private String pageUrl;
	private GifView mGifViewLoading;
	private RelativeLayout layoutContent;

	private WebLinearLayout weblayout;

	private void initData() {
		pageUrl = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(pageUrl) && YLSYGame.isLogin()) {
			if (pageUrl.indexOf("?") < 0) {
				pageUrl = pageUrl + "?login_token="
						+ LoginManager.getUserInfo().getToken() + "&pid="
						+ YLSYSContants.PID;
			} else {
				pageUrl = pageUrl + "&login_token="
						+ LoginManager.getUserInfo().getToken() + "&pid="
						+ YLSYSContants.PID;
			}
		}
		webView.loadUrl(pageUrl);
	}

	private void initListener() {
		ivBack.setOnClickListener(this);
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "obj");
		// The progress callback only calls super; onReceivedTitle copies each page title into the
		// title bar.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				tvTitle.setText(title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mGifViewLoading.setVisibility(View.VISIBLE);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mGifViewLoading.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so every link is handled here: .apk links open
				// through ACTION_VIEW and others load explicitly in this WebView.
				if (url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent downloader = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(downloader);
				} else {
					Logger.i("2-NoticeWebActivity-URL："+url);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancels any load that hits a certificate error, so that page is not displayed.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Blanks the view before recording the failed URL and loading the bundled error
				// page.
				view.loadUrl("about:blank");
				reloadURL = failingUrl;
				view.loadUrl(ReflectResource.getInstance(NoticeWebActivity.this)
						.getAssetsFilePath("425error.html"));
			}
		});

		webView.setOnScrollChangedCallback(new OnScrollChangedCallback() {

			@Override
			public void onScroll(int dx, int dy) {
				// Only dy is forwarded, so the outer layout scrolls vertically by the same amount
				// the WebView did.
				weblayout.scrollBy(0, dy);
			}
		});
	}

	/**
	 * URL of the last failed load; null until onReceivedError runs.
	 */
	private String reloadURL;

	class InJavaScriptLocalObj {
		InJavaScriptLocalObj() {
		}

		@JavascriptInterface
		public void reloadURL() {
			// Runs on a JavaScript thread, so the retry is posted to handler as message 2 rather
			// than calling webView here.
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
			
		}

		@JavascriptInterface
		public void backToHome() {
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
		}

	}

	/**
	 * 处理H5页面的回退与重新加载
	 */
	protected Handler handler = new Handler() {
		// Message 2 reloads reloadURL and message 1 closes the activity; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				webView.loadUrl(reloadURL);
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Every widget is found inside contentView by name; this must run before initListener and
	 * initData, which use webView, ivBack and tvTitle.
	 */
	private void initView() {
		titleBar = ReflectResource.getInstance(this).getWidgetView(contentView,
				"yx425_win_bar");
		ivBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_win_back");
		tvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(
				contentView, "yx425_win_title");
		webView = (ScrollWebView) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_frag_card_webview");
		layoutContent = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_ll_dynamic_web");
		weblayout = (WebLinearLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_layout_content");
		titleBar.setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		mGifViewLoading = new GifView(this);
		int width = DensityUtils.dip2px(this, 80.0f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				width);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mGifViewLoading.setLayoutParams(lp);
		mGifViewLoading.setVisibility(View.GONE);
		layoutContent.addView(mGifViewLoading);
		mGifViewLoading.setShowDimension(width, width);
		mGifViewLoading.setGifImage("yx425_ic_web_loading");
		WebSettingsHelper.initSettings(webView.getSettings());
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@Override
	public void onClick(View view) {
		finish();
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(this).getLayoutView(
				"yx425_notice_webview");
		// setContentView comes last; the lookups still work because they search the inflated
		// contentView directly.
		initView();
		initListener();
		initData();
		setContentView(contentView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView with the activity and resumes it in onResume, so page processing
		// stops while in the background.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Clears stored data and removes the WebView from its parent before destroy, so the
		// destroyed view no longer sits in the hierarchy.
		super.onDestroy();
		webView.clearFormData();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearView();
		layoutContent.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}
}
