/*
 * Shows an H5 payment page from a URL in the intent, hands payment links to external apps and
 * reports the outcome to PayCenterActivity. PayWebViewClient routes each navigation: weixin pay
 * and startapp links launch an app and set isPayed, two fixed result URLs finish at once, and
 * other pages load with a Referer header. When the user comes back with isPayed set, onResume
 * starts polling. startTimeTask schedules a Timer task 1.5 s out, the task posts message 1 to
 * handler, and queryOrder asks for the order status until it is paid or 10 s have passed. The back
 * key, the result URLs and polling each finish this activity and call h5PayOver with a status
 * string.
 */
package com.yd425.layout.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import com.yd425.layout.request.OrderQueryTask;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.WebSettingsHelper;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.widget.gif.GifView;
import com.yd425.layout.widget.plugin.YLWebView;
import com.ylwl.fixpatch.AntilazyLoad;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: H5 WebView ，关闭后跳转支付中心
 * 场景：H5扫码支付，点击充值后展示
 */
public class H5QRWebActivity extends BaseActivity {
    /**
     * Order number from the intent, sent with the logged-in user name on every status query.
     */
    private String orderNum;//订单号
    private View contentView;
    private OrderQueryTask orderQueryTask;
    private String reloadURL;

    /**
     * elapsedRealtime at the start of a polling round; queryOrder stops retrying once more than
     * 10000 ms have passed since it.
     */
    private long startTime;
    /**
     * One-shot poll task and its Timer; startTimeTask replaces both for each poll, and
     * cancelQueryOrder or onDestroy cancels them.
     */
    private TimerTask timerTask;
    private Timer timer;

    //home隐藏后重新回来查询订单状态的判断
    private boolean isPayed = false;
    //请求头中的Referer
    private String Referer;
    /**
     * URL from the intent's html extra, loaded in onCreate; its scheme and host become the first
     * Referer.
     */
    private String url;
    //布局
    private RelativeLayout layoutContent;//根布局
    //加载动画
    private GifView mGifViewLoading;//加载动画

    //WebView
    private WebView mWebView;

    public H5QRWebActivity() {
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Stops polling by cancelling the Timer and the pending task, then closes the loading dialog.
     * It is only called from query callbacks, which run after startTimeTask has set both timer and
     * timerTask.
     */
    private void cancelQueryOrder() {
        timer.cancel();
        timerTask.cancel();
        timerTask = null;
        DialogManager.getInstance().dismissLoadingDialog();
    }

    private void initView() {
        layoutContent = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_ll_dynamic_web");
        // When the layout held no WebView by that name, a YLWebView is created and put at index 0,
        // so the loading GIF added below draws over it.
        if (mWebView == null) {
            mWebView = new YLWebView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(layoutParams);
            layoutContent.addView(mWebView, 0);
        }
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
        // Settings, the window.obj bridge and both clients are set before onCreate loads the URL,
        // so the first page already has them.
        WebSettingsHelper.initSettings(mWebView.getSettings());
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "obj");
        mWebView.setWebViewClient(new PayWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * 判断url是否需要以Intent方式打开外部应用
     */
    private boolean parseScheme(String url) {
        // True when the lowercased URL contains platformapi/startapp. Above Android M it is enough
        // for platformapi and startapp to occur anywhere in it, so a URL with platformApi/startApp
        // in it matches on any version.
        return url.toLowerCase().contains("platformapi/startapp") || (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.toLowerCase().contains("platformapi") && url.toLowerCase().contains("startapp"));
    }

    private void queryOrder() {
        // The previous query task is cancelled first, so only the newest request's result decides
        // the next step.
        if (orderQueryTask != null) orderQueryTask.cancelTask();
        orderQueryTask = new OrderQueryTask(this);
        orderQueryTask.queryOrder(new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int result, Object obj) {
                // A result of 1 means paid: polling stops, the activity finishes and
                // wxgfh5_success is reported; any other result retries until the 10 s window is
                // used up.
                if (result == 1) {
                    cancelQueryOrder();
                    //跳转页面
                    H5QRWebActivity.this.finish();
                    PayCenterActivity activity = (PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
                    activity.h5PayOver("wxgfh5_success");
                } else {
                    // With instant replies, queries fire at about 1.5, 3.0 … 10.5 s; the one at
                    // 10.5 s is the first past 10000 ms, so a round makes seven queries. It then
                    // reports wxgfh5_paying if an app was launched, else wxgfh5_fail.
                    if (SystemClock.elapsedRealtime() - startTime > 10000) {
                        cancelQueryOrder();
                        //跳转页面
                        H5QRWebActivity.this.finish();
                        PayCenterActivity activity = (PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
                        if (isPayed) {
                            activity.h5PayOver("wxgfh5_paying");
                        } else {
                            activity.h5PayOver("wxgfh5_fail");
                        }
                    } else {
                        startTimeTask();
                    }
                }
            }
        }, LoginManager.getUserInfo().getUserName(), orderNum);
    }

    private void startQuery() {
        // Each call starts a fresh 10 s window and a loading dialog that the user cannot dismiss
        // while polling runs.
        startTime = SystemClock.elapsedRealtime();
        DialogManager.getInstance().showLoadingDialog(this, "订单查询中...").setCancelable(false);
        startTimeTask();
    }

    /**
     * Schedules one poll 1500 ms ahead. The task runs on the Timer's own thread, so it only posts
     * message 1, and handler runs queryOrder on the main thread.
     */
    private void startTimeTask() {
        if (timerTask != null) timerTask.cancel();
        timerTask = null;
        timerTask = new TimerTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // the last poll's timer has run its one task: its thread ends here
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(timerTask, 1500);
    }

    public String getHostName(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost();
            String protocol = null;
            int i = url.indexOf("://");
            if (i != -1) {
                protocol = url.substring(0, i + 3);
            }
            url = protocol + host;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(this).getLayoutView("yx425_activity_msf_webview");
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(contentView, "yx425_mywebView");
        // The first layout is kept when it holds a WebView named yx425_mywebView; otherwise the
        // second layout is inflated and initView creates the WebView.
        if (mWebView == null) {
            contentView = ReflectResource.getInstance(this).getLayoutView("yx425_activity_msf_webview_2");
        }
        setContentView(contentView);
        url = getIntent().getStringExtra("html");
        orderNum = getIntent().getStringExtra("orderNum");
        // The starting page's scheme and host are sent as Referer on later navigations.
        Referer = getHostName(url);
        initView();
        mWebView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearView();
        layoutContent.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        if (orderQueryTask != null) orderQueryTask.cancelTask();
        // a poll still pending would query and load into the destroyed page
        if (timer != null) timer.cancel();
        // A null token removes every queued message and callback, including a poll or reload
        // already posted.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog and is consumed; when the dialog's callback fires, the
        // activity finishes and reports wxgfh5_paying if an app was launched, else wxgfh5_cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogManager.getInstance().showCancelablePayExitDialog(H5QRWebActivity.this, new ActionCallBack() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onActionResult(int requestCode, Object obj) {
                    H5QRWebActivity.this.finish();
                    PayCenterActivity activity = (PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
                    if (isPayed) {
                        activity.h5PayOver("wxgfh5_paying");
                    } else {
                        activity.h5PayOver("wxgfh5_cancel");
                    }
                }
            });
            return true;
        }
        // Other keys return false without calling super.onKeyDown.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPayed is set once a payment app was launched, so returning from it starts polling;
        // nothing here resets it, so each later resume polls again.
        if (isPayed) {
            startQuery();
        }
    }

    class InJavaScriptLocalObj {
        InJavaScriptLocalObj() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @JavascriptInterface
        public void reloadURL() {
            // The error page's script calls this on a background thread; message 2 makes handler
            // reload reloadURL on the main thread.
            handler.sendEmptyMessage(2);
        }
    }

    class PayWebViewClient extends WebViewClient {
        PayWebViewClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mGifViewLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.v("onPageStarted url为：" + url);
            mGifViewLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.v("onReceivedError url为：" + failingUrl);
            // Remembers the failing URL, then shows the bundled 425error.html, whose reload call
            // brings that URL back through handler message 2.
            reloadURL = failingUrl;
            view.loadUrl(ReflectResource.getInstance(H5QRWebActivity.this).getAssetsFilePath("425error.html"));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load instead of going on with it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Referer is taken from the navigated URL only when the intent URL left it empty.
            if (TextUtils.isEmpty(Referer)) {
                Referer = getHostName(url);
                Logger.v("Referer:" + Referer);
            }
            Logger.v("即将跳转url为：" + url);
            //微信支付，去app打开
            if (url.contains("weixin://wap/pay?")) {
                Logger.i("即将跳转微信支付url为：" + url);
                Intent intent;
                try {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The weixin pay URL is handed to whichever app handles it. A successful start
                    // sets isPayed so onResume polls the order, and a failed start shows a toast
                    // asking to install the app.
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    H5QRWebActivity.this.startActivity(intent);
                    isPayed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(H5QRWebActivity.this, "(SDK)请先安装微信", Toast.LENGTH_SHORT);
                }
            } else if (parseScheme(url)) {
                try {
                    // Parses an intent: URI, adds the browsable category and clears any explicit
                    // component, so the system picks the target from the intent's data and action;
                    // a successful start sets isPayed.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    H5QRWebActivity.this.startActivity(intent);
                    isPayed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(H5QRWebActivity.this, "(SDK)请先安装支付宝", Toast.LENGTH_SHORT);
                }
            } else if (url.equals("http://pay.vendor.example/Index/success")) {
                // Only an exact match of this fixed success URL finishes and reports
                // wxgfh5_success, with no polling.
                H5QRWebActivity.this.finish();
                PayCenterActivity activity = (PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
                activity.h5PayOver("wxgfh5_success");
            }//付款错误，退出页面
            else if (url.indexOf("api.pay.vendor.example/Testnotify/payerror") > 0) {
                // indexOf > 0 needs the payerror path to come after some prefix such as the
                // scheme; this path reports wxgfh5_cancel.
                H5QRWebActivity.this.finish();
                PayCenterActivity activity = (PayCenterActivity) ActivityStack.getInstance().getActivity(PayCenterActivity.class.getName());
                activity.h5PayOver("wxgfh5_cancel");
            } else if (url.endsWith(".apk")) {
                try {
                    // .apk links are sent out as ACTION_VIEW; if no activity takes them, the
                    // exception is dropped and the page stays.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    H5QRWebActivity.this.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                // On KitKat, returning false lets the WebView load the URL itself, without the
                // Referer header.
                if (DeviceUtil.getSdkVersion() == Build.VERSION_CODES.KITKAT) {
                    return false;
                }
                // On other versions the URL is loaded here with the Referer header, and the return
                // true below keeps the WebView from loading it a second time.
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", Referer);
                mWebView.loadUrl(url, extraHeaders);
            }
            return true;
        }
    }

    /**
     * Sends JS alert, confirm and prompt to WebChromeClient's default handling.
     */
    class MyWebChromeClient extends WebChromeClient {
        MyWebChromeClient() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Main-thread dispatcher: message 1 comes from the poll Timer and runs queryOrder, and message
     * 2 comes from the error page and reloads reloadURL.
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
                case 1:
                    queryOrder();
                    break;

                case 2:
                    mWebView.loadUrl(reloadURL);
                    break;

                default:
                    break;
            }
        }
    };
}
