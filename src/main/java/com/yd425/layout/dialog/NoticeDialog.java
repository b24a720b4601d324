/*
 * Pops up a web notice in a window that the back key, an outside touch or the close button
 * (through DialogManager) can close. Link taps inside the page are intercepted. Links ending in
 * .apk or ?wbtype=1 go to the system as a VIEW intent, and everything else loads in the same
 * WebView. show() sizes the window from the display and the current orientation.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.WebSettingsHelper;

public class NoticeDialog extends BaseNothingDialog implements
		View.OnClickListener {

	private String url;

	private View contentView;
	private ImageView closeButton;
	private WebView mWebView;

	public NoticeDialog(Context context, String url) {
		super(context);
		this.url = url;
	}

	private void initListener() {
		closeButton.setOnClickListener(this);
	}

	private void initView() {
		closeButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_cancel");
		mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_webview_notice");

		WebSettingsHelper.initSettings(mWebView.getSettings());

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the URL ending is checked, so a link like file.apk?x=1 loads in the WebView
				// instead.
				if (url.endsWith(".apk") || url.endsWith("?wbtype=1")) {
					Uri content_url = Uri.parse(url);
					Intent intent = new Intent("android.intent.action.VIEW",
							content_url);
					mContext.startActivity(intent);
				} else {
					mWebView.loadUrl(url);
				}
				// Returning true means WebView never handles the navigation itself; both branches
				// deal with it here.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any click on the close button dismisses the dialog through DialogManager.
		DialogManager.getInstance().dismissNoticeDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_notice");
		setContentView(contentView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView();
		initListener();
		mWebView.loadUrl(url);
	}

	@Override
	public void show() {
		// Window attributes are set after super.show(), so the sizes apply to the window already
		// created.
		super.show();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Landscape uses 80% of each display side, and portrait uses 50% of the height and 95% of
		// the width; for example, a 1080x1920 portrait display gives 1026 by 960 px.
		if (DensityUtils.isLandscape(mContext)) {
			p.height = (int) (d.getHeight() * 0.8);
			p.width = (int) (d.getWidth() * 0.8);
		} else {
			p.height = (int) (d.getHeight() * 0.5);
			p.width = (int) (d.getWidth() * 0.95);
		}
		p.alpha = 1;
		// Dims the screen behind by half while the notice itself stays fully opaque.
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
	}
}
