/*
 * Shows a web page in a WebView under a visible title bar, starting from the address in the "url"
 * intent extra. onCreate inflates the layout by name and then calls initView, initListener and
 * initData in that order, because the listeners and the first load need the views that initView
 * finds. Starting a page shows a centred loading animation and finishing it hides the animation. A
 * load error saves the failing address and shows a bundled error page; that page's script can call
 * reloadURL to retry through the handler. Link clicks never navigate in place: apk links go to a
 * view intent, search results load here, and any other link opens a new page through PageLauncher.
 */
package com.yd425.layout.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseActivity;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.WebSettingsHelper;
import com.yd425.layout.widget.gif.GifView;

/**
 * 游戏中心WebView
 */
public class YXWebGameCenterActivity extends BaseActivity implements View.OnClickListener {

    //资源由外界传入
    private String gameURL;
    private WebView webView;
    private GifView mGifViewLoading;
    private ImageView ivBack;
    private TextView tvTitle;
    private View titleBar;
    private String reloadURL;
    private View contentView;
    private RelativeLayout layoutContent;

    /**
     * The handler is created during activity construction, so it is bound to the main looper.
     * Message 2 reloads reloadURL, the address saved by onReceivedError. The JavaScript bridge
     * posts here because WebView calls must run on the UI thread.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    webView.loadUrl(reloadURL);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by resource name through ReflectResource, not through a
        // generated R id.
        contentView = ReflectResource.getInstance(YXWebGameCenterActivity.this).getLayoutView("yx425_yx_webview");
        initView();
        initListener();
        initData();
        setContentView(contentView);
    }

    private void initView() {

        titleBar = ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_win_bar");
        ivBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_win_back");
        tvTitle = (TextView) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_win_title");
        webView = (WebView) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_frag_card_webview");
        layoutContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_layout_content");

        titleBar.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        // The loading GIF is an 80dp square centred in layoutContent, and it stays hidden until
        // onPageStarted shows it.
        mGifViewLoading = new GifView(YXWebGameCenterActivity.this);
        int w = DensityUtils.dip2px(YXWebGameCenterActivity.this, 80.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mGifViewLoading.setLayoutParams(lp);
        mGifViewLoading.setVisibility(View.GONE);
        layoutContent.addView(mGifViewLoading);
        mGifViewLoading.setShowDimension(w, w);
        mGifViewLoading.setGifImage("yx425_ic_web_loading");

        // 配置WebView参数
        WebSettingsHelper.initSettings(webView.getSettings());

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Form data, cache, history and the drawn page are cleared. The WebView is then taken out of
     * layoutContent before destroy, so the destroyed view is no longer attached to the layout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 删除网页加载缓存
        webView.clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();

        layoutContent.removeView(webView);

        webView.removeAllViews();
        webView.destroy();
    }

    private void initData() {
        // If the extra is missing, gameURL is null, and isGameCenterHost then returns false for
        // every link, so no Token is ever appended.
        gameURL = getIntent().getStringExtra("url");
        webView.loadUrl(gameURL);
    }

    private void initListener() {

        ivBack.setOnClickListener(this);

        // Page scripts can reach InJavaScriptLocalObj as the global object "obj", for example to
        // call obj.reloadURL() from the error page.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "obj");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar text follows the title of the loaded page.
                tvTitle.setText(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mGifViewLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mGifViewLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing address is kept so that a later message 2 retries that address, not
                // the error page.
                reloadURL = failingUrl;

                view.loadUrl(ReflectResource.getInstance(YXWebGameCenterActivity.this).getAssetsFilePath("425error.html"));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never follows a link by itself; the
                // search_result branch reloads the link explicitly in this same view.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (url.contains("search_result")) {
                    Logger.i("2-游戏资讯页面URL：" + url);
                    view.loadUrl(url);
                } else {
                    if (url.indexOf("/game/") != -1) {
                        // Example: ".../game/123.html" splits to "123.html" and then to "123". The
                        // pattern also accepts an empty id, as in ".../game/", whose empty part the
                        // limit -1 keeps.
                        String gameId = url.split("/game/", -1)[1].split("\\.")[0];
                        // Token is appended only when all three hold: the id is all digits or
                        // empty, the link's host matches gameURL's host, and the logged-in user
                        // has a non-empty game token. For example, ".../game/12a.html" gives
                        // "12a", which fails the pattern, so the link opens unchanged.
                        if (gameId.matches("^[0-9]*$") && isGameCenterHost(url) && !TextUtils.isEmpty(LoginManager.getUserInfo().getGameToken())) {
                            url = url + "?Token=" + LoginManager.getUserInfo().getGameToken();
                        }
                    }
                    Logger.i("1-游戏资讯页面URL：" + url);
                    // Every link that is neither an apk nor a search result opens in a new
                    // game-center page, not in this WebView.
                    PageLauncher.startGameCenterWeb(YXWebGameCenterActivity.this, url);
                }
                return true;
            }
        });
    }

    /**
     * Returns false if either address is empty or either host cannot be parsed. Hosts that differ
     * only in letter case count as the same.
     */
    private boolean isGameCenterHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(gameURL)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(gameURL).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * The only registered click source is the back icon, so any click closes the page.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    //---------------------【WEB与JS交互】-----------------------
    final class InJavaScriptLocalObj {
        /**
         * Page scripts call this on a WebView background thread. It only posts message 2, so the
         * actual loadUrl runs on the main thread.
         */
        @JavascriptInterface
        public void reloadURL() {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
