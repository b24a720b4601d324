/*
 * Shows a card-code payment page from HTML passed in the intent and turns the text of each loaded
 * page into a payment result for the pay center. initView loads the HTML into the WebView and
 * registers InJavaScriptLocalObj as window.obj. When a page finishes, MyWebViewClient injects
 * script that passes the page markup to showSource, which forwards it to mHandler on the main
 * thread. mHandler looks for success or failure phrases, finishes this activity and reports
 * card_pay_success or card_pay_fail to the PayCenterActivity held in ActivityStack. Load errors
 * swap in a bundled error page, and its reload call goes back through handler to the remembered
 * failing URL.
 */
package com.yd425.layout.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseActivity;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.WebSettingsHelper;
import com.yd425.layout.widget.gif.GifView;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * Description: 卡密支付 WebView<br>
 * 场景：订单支付页面弹出的卡密支付WebView
 */
public class CardPayWebActivity extends BaseActivity {

    /**
     * Main-thread handler for the page text that showSource sends; msg.obj is always that markup
     * as a String.
     */
    Handler mHandler = new Handler() {
        {
            // Boolean.FALSE unboxes to false, so this print never runs; the block only references
            // AntilazyLoad.
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String paymentResult = (String) msg.obj;

            // Text containing 支付成功 (payment succeeded) reports success, and text with any failure
            // phrase (payment failed, wrong or incorrect card code, system busy, too frequent,
            // card expired) reports failure; any other page text leaves this activity open, so
            // pages in between are ignored.
            if (paymentResult.contains("支付成功")) {
                // finish() comes first and then the pay center is told the outcome; the failure
                // branch and the back key use the same order.
                finish();
                ((PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName())).cardPayOver("card_pay_success");
            } else if (paymentResult.contains("支付失败") || paymentResult.contains("卡密错误") ||
                    paymentResult.contains("卡密不正确") || paymentResult.contains("系统繁忙") || paymentResult.contains("过于频繁")
                    || paymentResult.contains("卡已失效")) {
                finish();
                ((PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName())).cardPayOver("card_pay_fail");
            }
        }
    };

    /**
     * Raw HTML from the intent's html extra, loaded once by initView.
     */
    private String html;
    private View contentView;
    /**
     * Failing URL saved by onReceivedError, reloaded when the error page calls
     * window.obj.reloadURL().
     */
    private String reloadURL;
    private WebView webView;
    //布局
    private RelativeLayout layoutContent;//根布局
    //加载动画
    private GifView mGifViewLoading;//加载动画

    public CardPayWebActivity() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    private void initData() {
        html = getIntent().getStringExtra("html");

    }

    private void initView() {
        layoutContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_layout_content");
        //加载webView
        webView = (WebView) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_frag_card_webview");
        mGifViewLoading = new GifView(this);
        int gifSize = DensityUtils.dip2px(this, 80);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gifSize, gifSize);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mGifViewLoading.setLayoutParams(layoutParams);
        mGifViewLoading.setVisibility(View.GONE);
        layoutContent.addView(mGifViewLoading);
        mGifViewLoading.setShowDimension(gifSize, gifSize);
        mGifViewLoading.setGifImage("yx425_ic_web_loading");
        webView.setWebViewClient(new MyWebViewClient());
        WebSettingsHelper.initSettings(webView.getSettings());
        // WebView makes injected interfaces visible only from the next page load, so the bridge is
        // added before loadDataWithBaseURL; otherwise the script from onPageFinished would find no
        // window.obj.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "obj");
        // Loads the intent markup directly as UTF-8 text/html with no base URL; navigations from
        // it then go through MyWebViewClient.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and its views are resolved by name through ReflectResource rather than by R
        // ids.
        contentView = ReflectResource.getInstance(this).getLayoutView("yx425_yx_webview");
        setContentView(contentView);
        // initData must run before initView, because initView loads the html field into the
        // WebView.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears form data, cache, history and content, takes the WebView out of layoutContent,
        // and calls destroy() last because the WebView can't be used after it.
        webView.clearFormData();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();
        layoutContent.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the payment: the activity finishes and the pay center gets card_pay_cancel;
        // the key event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ((PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName())).cardPayOver("card_pay_cancel");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles what=2 from the error page's reload request by reloading reloadURL on the main
     * thread.
     */
    protected Handler handler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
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

    class InJavaScriptLocalObj {
        InJavaScriptLocalObj() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @JavascriptInterface
        public void reloadURL() {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void showSource(String html) {
            Message msg = mHandler.obtainMessage();
            msg.obj = html;
            mHandler.sendMessage(msg);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        private MyWebViewClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 使页面的点击可以在当前web页面中完成
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Each finished page, the error page included, sends '<head>' + its html innerHTML +
            // '</head>' to window.obj.showSource, which feeds mHandler's phrase matching.
            view.loadUrl("javascript:window.obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            super.onPageFinished(view, url);
            mGifViewLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading GIF shows from each page start until onPageFinished hides it.
            mGifViewLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Remembers the failing URL before showing the bundled 425error.html asset, whose
            // reload call brings this URL back through handler.
            reloadURL = failingUrl;
            view.loadUrl(ReflectResource.getInstance(CardPayWebActivity.this).getAssetsFilePath("425error.html"));
        }

    }
}
