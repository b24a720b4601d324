/*
 * Hosts a payment page in a WebView and decides where each navigation goes. onCreate reads a
 * package-name prefix from the YLBackDoor.ini asset. That prefix picks between two layouts and
 * between a YLWebView built in code or the layout's own WebView; onCreate then loads the "html"
 * extra. PayWebViewClient hands payment-app URLs to external intents. It turns the success and
 * error URLs into a status call on the PayCenterActivity found in ActivityStack, or, in isLBCZ
 * mode, into closing the web dialog. It reloads other URLs with a Referer header built from the
 * first URL's scheme and host. A failed load shows a bundled error page, and the page's
 * obj.reloadURL() posts message 2 to handler to retry the saved URL.
 */
package com.yd425.layout.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseActivity;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.WebSettingsHelper;
import com.yd425.layout.widget.gif.GifView;
import com.yd425.layout.widget.plugin.YLWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class H5WebActivity extends BaseActivity {
	private GifView mGifViewLoading;
	private RelativeLayout layoutContent;
	private View contentView;
	private String url;

	/**
	 * Set in onCreate when the app package name starts with the WscsPackageName property; it
	 * selects the alternate layout and a YLWebView created in code instead of the inflated one.
	 */
	private boolean isSpecialPackageName = false;
	/**
	 * Read only by the back-key exit callback, where true reports "wxgfh5_paying" instead of
	 * "wxgfh5_cancel".
	 */
	private boolean isPayed = false;
	@SuppressWarnings("deprecation")
	private void initView() {
		// contentView must already be inflated by onCreate, because every widget lookup here
		// searches it by resource name.
		layoutContent = (RelativeLayout) ReflectResource.getInstance(this)
				.getWidgetView(contentView, "yx425_ll_dynamic_web");
		if(isSpecialPackageName){
			mWebView = new YLWebView(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(layoutParams);
			// Index 0 puts the WebView at the bottom of the RelativeLayout, so the loading GIF
			// added afterwards draws above it.
			layoutContent.addView(mWebView, 0);
		}else{
			mWebView = (WebView) ReflectResource.getInstance(this)
					.getWidgetView(contentView, "yx425_mywebView");
		}
		
		mGifViewLoading = new GifView(this);
		// The spinner is an 80dp square; the pixel value is computed once and used for both the
		// layout size and the GIF display size.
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
		WebSettingsHelper.initSettings(mWebView.getSettings());
		// Scripts in loaded pages reach InJavaScriptLocalObj under the global name obj.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "obj");
		mWebView.setWebViewClient(new PayWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * Case-insensitive. Any URL containing "platformapi/startapp" matches; above Android M (API
	 * 23) the two words only need to appear somewhere, so "platformapi/x/startapp" matches too.
	 */
	private boolean parseScheme(String url) {
		if (url.toLowerCase().contains("platformapi/startapp")) {
			return true;
		} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
			if (url.toLowerCase().contains("platformapi")
					&& url.toLowerCase().contains("startapp")) {
				return true;
			}
		}
		return false;
	}

	class PayWebViewClient extends WebViewClient {
		/**
		 * Returning true stops the WebView from loading the URL itself. Every branch returns true
		 * except the isLBCZ success case and the KitKat fallback, which let the WebView navigate
		 * normally.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Referer is normally set in onCreate; this fills it only if that produced an empty
			// value.
			if (TextUtils.isEmpty(Referer)) {
				Referer = getHostName(url);
				Logger.v("Referer:" + Referer);
			}
			Logger.v("即将跳转url为：" + url);
			if (url.contains("weixin://wap/pay?")) {
				Logger.i("即将跳转微信支付url为：" + url);
				// Hands the pay URL to whatever app handles its scheme; if none can, startActivity
				// throws and a toast asks the user to install the app.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(H5WebActivity.this, "(Acme)请先安装微信", Toast.LENGTH_SHORT);
				}
			} else if (parseScheme(url)) {
				try {
					// Parses an intent: URI. Clearing the component and adding CATEGORY_BROWSABLE
					// limit the launch to activities that accept browsable intents, not a class
					// named inside the URL.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(H5WebActivity.this, "(Acme)请先安装支付宝", Toast.LENGTH_SHORT);
				}
			} else if (url.equals("http://pay.vendor.example/Index/success")) {
				// In isLBCZ mode the success page is simply displayed; otherwise the activity
				// closes and PayCenterActivity receives "wxgfh5_success".
				if(isLBCZ) {
					return false;
				}
				finish();
				PayCenterActivity payCenterActivity = (PayCenterActivity)ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
				payCenterActivity.h5PayOver("wxgfh5_success");
			} else if (url.indexOf("api.pay.vendor.example/Testnotify/payerror") > 0) {
				if(isLBCZ) {
					finish();
					DialogManager.getInstance().dismissWebViewDialog();
				}else{
					finish();
					PayCenterActivity payCenterActivity = (PayCenterActivity)ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
					payCenterActivity.h5PayOver("wxgfh5_cancel");
				}
			} else {
				// On KitKat (API 19) the WebView loads the URL itself without extra headers; on
				// other versions it is reloaded explicitly so the stored Referer goes with it.
				if (DeviceUtil.getSdkVersion() == android.os.Build.VERSION_CODES.KITKAT) {
					return false;
				}
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", Referer);
				mWebView.loadUrl(url, extraHeaders);
			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loading GIF is shown in onPageStarted and hidden here, so it covers each page
			// load.
			mGifViewLoading.setVisibility(View.GONE);
		}

		@SuppressLint("NewApi")
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.v("onPageStarted url为：" + url);

			mGifViewLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels any load that hits a certificate error, so that page is not displayed.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			//通过这个failingUrl就可以获取到链接地址了，view本身是可以获取到当前显示的url地址的
			Logger.v("onReceivedError url为：" + failingUrl);
			// Remembers the failed URL so a later reload request from the error page can retry it
			// through handler.
			reloadURL = failingUrl;
			view.loadUrl(ReflectResource.getInstance(H5WebActivity.this).getAssetsFilePath("425error.html"));
		}
	}
	
	/**
	 * URL of the last failed load; null until onReceivedError runs.
	 */
	private String reloadURL;

	/**
	 * Each override only defers to the default WebChromeClient handling of JavaScript dialogs.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	private String Referer;

	public String getHostName(String url) {
		try {
			URL mUrl = new URL(url);
			String hostName = mUrl.getHost();
			String scheme = null;
			int index = url.indexOf("://");
			if (index != -1) {
				scheme = url.substring(0, index + 3);
			}
			url = scheme + hostName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	private WebView mWebView;
	/**
	 * Set from the isLBCZ intent extra; in this mode closing the page dismisses the web dialog
	 * through DialogManager instead of reporting a status to PayCenterActivity.
	 */
	private boolean isLBCZ = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getPackageName();
		// A missing asset or a missing WscsPackageName key throws inside this block and is
		// swallowed, leaving isSpecialPackageName false.
		try {
			Properties properties = new Properties();
			AssetManager asset = getResources().getAssets();
			InputStream input = asset.open("YLBackDoor.ini");
			properties.load(input);
			input.close();
			if (packageName.startsWith(properties.get("WscsPackageName").toString())) {
				isSpecialPackageName = true;	
			} else {
				isSpecialPackageName = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 设置布局
		if(isSpecialPackageName){
			contentView = ReflectResource.getInstance(this).getLayoutView(
					"yx425_activity_msf_webview_2");
		}else{
			contentView = ReflectResource.getInstance(this).getLayoutView(
					"yx425_activity_msf_webview");
		}
		
		setContentView(contentView);

		// This starting URL also supplies the Referer used for every later reload.
		url = getIntent().getStringExtra("html");
		
		if(getIntent().hasExtra("isLBCZ")){
			isLBCZ = getIntent().getBooleanExtra("isLBCZ",false);
		}
		
		Referer = getHostName(url);

		// initView must run before loadUrl, since it creates or looks up mWebView and attaches its
		// clients.
		initView();
		mWebView.loadUrl(url);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Clears stored data and removes the WebView from its parent before destroy, so the
		// destroyed view no longer sits in the hierarchy.
		super.onDestroy();
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();
		layoutContent.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		// Back never walks WebView history. isLBCZ mode closes at once; otherwise a cancelable
		// exit dialog's callback closes the page and reports the status to PayCenterActivity.
		case KeyEvent.KEYCODE_BACK: {
			if(isLBCZ){
				finish();
				DialogManager.getInstance().dismissWebViewDialog();
			}else {
				DialogManager.getInstance().showCancelablePayExitDialog(this, new ActionCallBack() {
					@Override
					public void onActionResult(int result, Object obj) {
					        finish();
		                    PayCenterActivity payCenterActivity = (PayCenterActivity)ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
		                    if(isPayed){
		                    	payCenterActivity.h5PayOver("wxgfh5_paying");
		                    }else{
		                    	payCenterActivity.h5PayOver("wxgfh5_cancel");
		                    }
		                }
		            });
			}
			handled = true;
			break;
		}
		}
		// Only the back key is consumed; other keys return false and get default handling.
		return handled;
	}

	class InJavaScriptLocalObj {
		InJavaScriptLocalObj() {
		}

		@JavascriptInterface
		public void reloadURL() {
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
			
		}

	}

	/**
	 * 处理错误页面的重新加载
	 */
	protected Handler handler = new Handler() {
		// Message 2 reloads reloadURL on the main thread; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mWebView.loadUrl(reloadURL);
				break;
			default:
				break;
			}
		};
	};
}
