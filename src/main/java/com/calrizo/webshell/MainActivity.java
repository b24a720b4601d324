/*
 * Runs an H5 game inside an X5WebView behind the TMSDK account flow. onCreate reads the game URL,
 * screen type and a decrypted key from assets, inflates the layout, then authorizes the SDK; on
 * success it registers logout handlers and opens the SDK login after 500 ms. Each login success
 * builds a fresh WebView and loads the game URL with username, os, time, token and an MD5 sign
 * appended. The page calls back through the YLH5Interface bridge for payment, role reports and
 * logout, while logout or account switch destroys the WebView. The key field is shared by URL
 * signing and payment checks, so the config read must come first.
 */
package com.calrizo.webshell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pudding.log.Logger;
import com.calrizo.webshell.gif.GifView;
import com.calrizo.webshell.tool.AESHelper;
import com.calrizo.webshell.tool.Md5Util;
import com.calrizo.webshell.tool.ResUtils;
import com.calrizo.webshell.tool.ScreenUtil;
import com.calrizo.webshell.ydls.tmjh.R;
import com.x5web.lib.utils.X5WebView;
import com.yltianmu.gamesdk.api.TMSDK;
import com.yltianmu.gamesdk.callback.TMExitCallBack;
import com.yltianmu.gamesdk.callback.TMInitCallBack;
import com.yltianmu.gamesdk.callback.TMLoginCallBack;
import com.yltianmu.gamesdk.callback.TMLogoutCallBack;
import com.yltianmu.gamesdk.callback.TMPayCallBack;
import com.yltianmu.gamesdk.model.params.TMPayParams;
import com.yltianmu.gamesdk.model.params.TMUserInfo;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Holds the dialog built by showSource; the logout callbacks and the dialog's own button
     * dismiss it and reset the field to null, so a later callback finds nothing left to dismiss.
     */
    private AlertDialog dialog;

    //组件
    private X5WebView mX5WebView;
    /**
     * Parent of the WebView, which addwebView inserts at index 0 and deleteWebView removes;
     * onPageFinished makes it visible.
     */
    private LinearLayout mLayoutWeb;
    /**
     * Loading overlay, made visible on login success and hidden by onPageFinished once the first
     * page has loaded.
     */
    private RelativeLayout mLayoutLoad;

    private ImageView mIvBackground;
    private ImageView mIvLoad;
    private GifView mGifViewLoad;

    //H5配置
    private String baseURL = null;
    /**
     * Set from the decrypted PKey entry; if the config read fails it stays null, and the string
     * concatenations in getUserGameUrl and isPaySignVaild then append the text null in its place.
     */
    private String key = null;

    /**
     * SDK登录回调，登录成功后创建WebView并加载H5游戏页面
     */
    private TMLoginCallBack mYlLoginCallBack = new TMLoginCallBack() {
        /**
         * 登录成功回调
         *
         * @param userInfo 用户信息
         */
        @Override
        public void onLoginSuccess(TMUserInfo userInfo) {
            // The background hides while both the web container and the loading overlay show, so
            // the overlay covers the area until the first page finishes.
            mIvBackground.setVisibility(View.GONE);
            mLayoutWeb.setVisibility(View.VISIBLE);
            mLayoutLoad.setVisibility(View.VISIBLE);

            // Must run before loadUrl because it assigns mX5WebView; a new view is built on every
            // login since logout and switch destroy the previous one.
            addwebView();
            mX5WebView.loadUrl(getUserGameUrl(baseURL));//加载h5网址
        }

        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onLoginCanceled() {
            // A canceled login reopens the SDK login page after 250 ms, posted through the
            // background image's view queue, instead of leaving the activity with no game loaded.
            mIvBackground.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重新拉起SDK登录页面
                    TMSDK.login(MainActivity.this, mYlLoginCallBack);
                }
            }, 250L);
        }
    };

    /**
     * 初始化应用的activity
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is told about creation before any config or view work happens.
        TMSDK.onCreate(this);//启动SDK
        // This call also runs setContentView, so it has to come before initView, whose
        // findViewById lookups need the inflated layout.
        initParamsAndScreen();//读取配置并设置屏幕方向
        initView();//初始化组件
        // 初始化 SDK
        TMSDK.auth(this, null, new TMInitCallBack() {
            @Override
            public void onAuthSuccess() {
                // Logout handlers are registered only after authorization succeeds, and before the
                // first login is opened.
                TMSDK.registerLogoutCallBack(new TMLogoutCallBack() {
                    @Override
                    public void onSwitch() {
                        // A switch dismisses any open dialog, returns to the background image and
                        // destroys the WebView, but unlike onLogoutSuccess it does not start a
                        // login itself.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        mIvBackground.setVisibility(View.VISIBLE);
                        mLayoutWeb.setVisibility(View.GONE);
                        deleteWebView();
                    }

                    @Override
                    public void onLogoutSuccess() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        mIvBackground.setVisibility(View.VISIBLE);
                        mLayoutWeb.setVisibility(View.GONE);

                        // The login page is requested before the old WebView is cleared, so
                        // cleanup runs while the SDK login UI is being shown.
                        TMSDK.login(MainActivity.this, mYlLoginCallBack);//显示默认的登陆页面
                        deleteWebView();//清除WebView容器
                    }

                    @Override
                    public void onLogoutFail() {
                        // On a failed logout only the dialog is closed; the WebView and the
                        // running game stay as they are.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
                // First login is delayed 500 ms after authorization and posted on the background
                // view's queue.
                mIvBackground.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟拉起SDK登录页面
                        TMSDK.login(MainActivity.this, mYlLoginCallBack);
                    }
                }, 500L);
            }

            @Override
            public void onAuthFailed() {
                // No login is started on this path, so the screen stays on the background image.
                Toast.makeText(MainActivity.this, "应用初始化失败，请退出游戏后重新启动游戏", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退出游戏
     *
     * @param keyCode KeyCode
     * @param event   KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the SDK reports itself authorized; otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && TMSDK.isAuth()) {
            //SDK已初始化时，点击返回键通过SDK退出游戏
            TMSDK.exit(this, new TMExitCallBack() {
                @Override
                public void onExit() {
                    System.out.println("游戏退出了");
                    // On confirmed exit the activity finishes and the process is then killed
                    // outright.
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            // Consuming the key keeps the activity open while the SDK exit UI decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Here and in the lifecycle overrides below, the superclass runs first and the same event
        // is then forwarded to TMSDK with this activity.
        super.onPause();
        TMSDK.onPause(this);
        // The keep-screen-on flag is set only while resumed, removed here and added back in
        // onResume.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TMSDK.onResume(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TMSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TMSDK.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TMSDK.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TMSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TMSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TMSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 清除WebView容器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Similar to deleteCache, but cookies and the webview databases are left alone; the view
        // is hidden and stopped, removed from its parent, then destroyed.
        if (mX5WebView != null) {
            WebIconDatabase.getInstance().close();
            mX5WebView.setVisibility(View.GONE);
            mX5WebView.stopLoading();
            mX5WebView.clearFormData();
            mX5WebView.clearCache(true);
            mX5WebView.clearHistory();
            mX5WebView.clearView();
            mX5WebView.removeAllViews();
            mLayoutWeb.removeView(mX5WebView);
            mX5WebView.destroy();
            mX5WebView = null;
        }
        // The SDK is notified last, after the WebView has been released.
        TMSDK.onDestroy(this);
    }

    /**
     * 读取配置参数并设置屏幕方向
     */
    private void initParamsAndScreen() {
        //读取H5游戏地址
        InputStream fis = null;
        try {
            Properties props = new Properties();
            // Reads the game URL from a Properties file in assets; any failure, including a
            // missing GameURL entry whose null value throws on toString, is only logged and leaves
            // baseURL null.
            fis = this.getResources().getAssets().open("H5Setting.ini");
            props.load(fis);
            baseURL = props.get("GameURL").toString();
        } catch (Exception e) {
            Logger.e(e.getMessage());

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //读取屏幕方向和签名密钥
        int screentype = 1;
        // Screen type defaults to 1, which means landscape, when the config file cannot be read or
        // parsed.
        InputStream inf = null;
        try {
            inf = getAssets().open("yltianmu_config.info");
            // The buffer is sized from available() and filled with one read call, then decoded as
            // UTF-8 JSON.
            int length = inf.available();
            byte[] buffer = new byte[length];
            inf.read(buffer);
            // Closed here and again in finally; the second close covers the case where an
            // exception skipped this one.
            inf.close();
            String result = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);
            screentype = jsonObject.getInt("ScreenType");
            // ScreenType is read before PKey, so a missing or non-integer ScreenType throws first
            // and leaves key null.
            key = AESHelper.aesDecrypt(jsonObject.getString("PKey"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inf != null) {
                try {
                    inf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Android requires window features to be requested before setContentView, so these three
        // steps must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //去掉信息栏
        setContentView(R.layout.main_layout);//加载布局
        //处理全屏模式下输入法遮挡部分布局问题
        AndroidBug5497Workaround.assistActivity(this);

        // Only the value 1 selects sensor landscape; any other value, such as 0 or 2, selects
        // sensor portrait.
        if (screentype == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    }

    private void initView() {

        //loading
        mLayoutLoad = findViewById(R.id.layout_loading);
        mIvLoad = findViewById(R.id.iv_loading_background);
        mGifViewLoad = findViewById(R.id.gif_loading);

        // Loading screen images come from assets rather than drawable resources.
        mIvLoad.setImageDrawable(ResUtils.getAssetsDrawable(this, "H5LoadBackground.png"));

        // The loading GIF is shown as a 46 dp square, converted to pixels for the current density.
        int len = ScreenUtil.dip2px(this, 46);
        mGifViewLoad.setShowDimension(len, len);
        mGifViewLoad.setGifImage(ResUtils.getAssetsInputStream(this, "H5Loading.gif"));

        //main
        mIvBackground = findViewById(R.id.iv_background);
        mLayoutWeb = findViewById(R.id.layout_web);

        mIvBackground.setImageDrawable(ResUtils.getAssetsDrawable(this, "H5Background.png"));
        // The web container uses the loading image as background, so the area is not blank before
        // the page paints.
        mLayoutWeb.setBackgroundDrawable(ResUtils.getAssetsDrawable(this, "H5LoadBackground.png"));
    }

    /**
     * 在游戏URL后拼接用户参数和签名
     *
     * @param url h5游戏网址
     * @return String
     */
    private String getUserGameUrl(String url) {
        // Builds the signed launch URL; time is Unix seconds, and sign is the lowercased MD5 of
        // os, time, username and key joined in that order, e.g. os android, time 1000, user u1
        // hashes the string android1000u1 followed by the key.
        String username = TMSDK.getUserName();
        String os = "android";
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String token = TMSDK.getToken();
        String sign = Md5Util.MD5(os + time + username + key).toLowerCase();
        StringBuilder sb = new StringBuilder();
        // If the URL already has a query it is extended with &, otherwise one is opened with ?;
        // e.g. g/index gives g/index?username=u1&os=android&time=1000&token=t&sign=s, and
        // g/index?a=1 gives g/index?a=1&username=u1&... Values are appended as they are, with no
        // URL encoding.
        int index = url.lastIndexOf("?");
        if (index < 0)
            sb.append(url)
                    .append("?")
                    .append("username")
                    .append("=")
                    .append(username)
                    .append("&")
                    .append("os")
                    .append("=")
                    .append(os)
                    .append("&")
                    .append("time")
                    .append("=")
                    .append(time)
                    .append("&")
                    .append("token")
                    .append("=")
                    .append(token)
                    .append("&")
                    .append("sign")
                    .append("=")
                    .append(sign);
        else
            sb.append(url)
                    .append("&")
                    .append("username")
                    .append("=")
                    .append(username)
                    .append("&")
                    .append("os")
                    .append("=")
                    .append(os)
                    .append("&")
                    .append("time")
                    .append("=")
                    .append(time)
                    .append("&")
                    .append("token")
                    .append("=")
                    .append(token)
                    .append("&")
                    .append("sign")
                    .append("=")
                    .append(sign);

        // Fails with a NullPointerException if url is null, which happens when the GameURL setting
        // could not be read.
        return sb.toString();
    }

    /**
     * 获取H5支付参数校验规则
     *
     * @param sign      签名信息
     * @param amount    充值金额
     * @param orderid   订单号
     * @param orderTime 订单时间
     * @param username  用户名
     * @return 签名是否一致
     */
    private boolean isPaySignVaild(String sign, String amount, String orderid, String orderTime, String username) {
        // The page must sign the same fields in the same order, amount, orderid, orderTime,
        // username, then the key, with lowercase hex; a null sign never matches, and a null
        // orderTime is joined as the text null.
        String tosign = amount + orderid + orderTime + username + key;
        String signLocal = Md5Util.MD5(tosign).toLowerCase();
        if (signLocal.equals(sign))
            return true;
        return false;
    }

    /**
     * 对webview 的相关配置进行设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
    private void initWebSetting() {

        // Called at the end of addwebView, after the clients and the bridge are attached and
        // before the game URL is loaded.
        WebSettings webSetting = mX5WebView.getSettings();

        //修改请求的user-agent
        String ua = webSetting.getUserAgentString();
        // The suffix is added to the platform's default agent string and applied below through
        // setUserAgentString.
        ua += ";H5toSDK";

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置可以支持缩放
        webSetting.setSupportZoom(true);
        // 设置出现缩放工具
        webSetting.setBuiltInZoomControls(true);

        webSetting.setUseWideViewPort(true); //将图片调整到适合webview的大小
        //多窗口
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSetting.setUserAgentString(ua);

        //设置可以访问文件
        webSetting.setAllowFileAccess(true);
        //是否允许localstorage
        webSetting.setDomStorageEnabled(true);

        //设置是否支持js
        webSetting.setJavaScriptEnabled(true);

        webSetting.setGeolocationEnabled(true);
        // Database and geolocation storage use private app directories created by getDir.
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //是否开启access某项内容
        webSetting.setAllowContentAccess(true);

        // Each version-specific setting is applied only on the API level that introduced it: file
        // URL access from 16, safe browsing from 26 and mixed content mode from 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);//允许file://页面访问其他本地文件
        }

        webSetting.setDatabaseEnabled(true); //启用数据库
        // createInstance must precede CookieSyncManager.getInstance, which throws if no instance
        // exists yet.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26是8.0
            webSetting.setSafeBrowsingEnabled(false);
        }
        //不阻塞网络图片加载
        webSetting.setBlockNetworkImage(false);

        // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of blocking
        // all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //启用混合内容兼容模式
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    /**
     * 初始化WebView容器组件
     */
    private void addwebView() {
        // Builds the WebView fresh for each login, sized to fill its parent and inserted first
        // among the container's children.
        mX5WebView = new X5WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mX5WebView.setLayoutParams(layoutParams);
        mLayoutWeb.addView(mX5WebView, 0);

        WebViewClient mWebViewClient = new WebViewClient() {

            // 外部协议和其他网站交给系统应用处理，游戏网站的页面在当前WebView中加载（页面可调用YLH5Interface）
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // A null URL returns false and is left to the WebView. Otherwise payment, mail and
                // phone schemes, and any URL whose host differs from the baseURL host, go to the
                // system by ACTION_VIEW; for example a tel: URL has a null host, so it also counts
                // as another site. Same-host pages load here.
                if (url != null) {
                    try {
                        if (url.startsWith("weixin://") //微信
                                || url.startsWith("alipays://") //支付宝
                                || url.startsWith("mailto:") //邮件
                                || url.startsWith("tel:")//电话
                                || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(baseURL).getHost())//其他网站
                        ) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)，也不在当前WebView中加载
                        return true;
                    }
                    view.loadUrl(url);
                    handled = true;
                }
                return handled;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The load is aborted on any certificate error rather than continuing.
                sslErrorHandler.cancel();//拒绝无效证书
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                //加载完成隐藏加载界面
                mLayoutWeb.setVisibility(View.VISIBLE);
                mLayoutLoad.setVisibility(View.GONE);

                // Passes the body's inner HTML to showSource through the bridge; the name
                // YLH5Interface here must match the one used in addJavascriptInterface.
                webView.loadUrl("javascript:window.YLH5Interface.showSource(document.getElementsByTagName('body')[0].innerHTML);");
            }
        };

        // The chrome client only logs the JavaScript dialog events and keeps the default behavior
        // for each.
        mX5WebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress); //网页加载进度
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                System.out.println("onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                System.out.println("onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                System.out.println("onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        mX5WebView.setWebViewClient(mWebViewClient);
        // Exposes the bridge to every page loaded in this view under the name YLH5Interface.
        mX5WebView.addJavascriptInterface(new InJavaScriptYLH5Interface(), "YLH5Interface");

        initWebSetting();
    }

    /**
     * 清除WebView容器组件
     */
    private void deleteWebView() {
        // Clears cache, cookies and databases before removing and destroying the view; the null
        // check turns a second call into a no-op.
        if (mX5WebView != null) {
            deleteCache();
            mLayoutWeb.removeView(mX5WebView);
            mX5WebView.destroy();
            mX5WebView = null;
        }
    }

    private void deleteCache() {
        if (mX5WebView != null) {
            mX5WebView.stopLoading();
            mX5WebView.clearFormData();
            mX5WebView.clearCache(true);
            mX5WebView.clearHistory();
            mX5WebView.clearView();
            mX5WebView.removeAllViews();

            // Every cookie is removed, so the next account's WebView starts with none from the
            // previous session.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            WebIconDatabase.getInstance().close();

            // Deletes the app databases with these names, alongside the cleared cache and history.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        }
    }

    /**
     * 登录成功后H5页面与SDK的通讯接口
     */
    class InJavaScriptYLH5Interface {
        /**
         * 登录接口：注销当前账号
         */
        @android.webkit.JavascriptInterface
        public void login() {
            // Bridge methods are called on a WebView background thread, so SDK calls are moved to
            // the UI thread; this one logs out exactly like logout, and the SDK logout callbacks
            // then reset the screen.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TMSDK.logoutAccount();//注销账号
                }
            });
        }

        /**
         * 游戏接入支付接口，接收来自H5的字符串参数校验是否通过、进行支付操作
         *
         * @param username    支付账号
         * @param amount      充值金额
         * @param orderid     订单号
         * @param gamename    游戏名称
         * @param rolenid     角色ID
         * @param rolename    角色名称
         * @param serverId    区服ID
         * @param serverName  区服名称
         * @param productName 商品名称
         * @param productDesc 商品描述
         * @param orderTime   时间
         * @param extra       扩展内容
         * @param sign        签名
         */
        @android.webkit.JavascriptInterface
        public void pay(String username, String amount, String orderid, String gamename, String rolenid, String rolename, String serverId, String serverName, String productName, String productDesc, String orderTime, String extra, String sign) {
            // Checks run in this order and stop at the first failure with one toast: username,
            // amount, server name, server id, role name, role id, order id, product name, product
            // description, extra, then the signature. Example: amount abc throws and shows the
            // numeric-type toast, while amount 0 shows the correct-amount toast.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(MainActivity.this, "支付账号不得为空", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The emptiness check comes first so parseDouble never receives null
                            // or an empty string.
                            if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
                                Toast.makeText(MainActivity.this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "充值金额必须为数值类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(serverName)) {
                            Toast.makeText(MainActivity.this, "请输入正确的服务器区服名称", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(serverId)) {
                            Toast.makeText(MainActivity.this, "请输入正确的服务器区服id", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(rolename)) {
                            Toast.makeText(MainActivity.this, "请输入正确的玩家游戏角色名", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(rolenid)) {
                            Toast.makeText(MainActivity.this, "请输入正确的玩家游戏角色id", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(orderid)) {
                            Toast.makeText(MainActivity.this, "请输入正确的订单号", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(productName)) {
                            Toast.makeText(MainActivity.this, "请输入正确的商品名称", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(productDesc)) {
                            Toast.makeText(MainActivity.this, "商品描述不得为空", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(extra)) {
                            Toast.makeText(MainActivity.this, "扩展信息不得为空", Toast.LENGTH_SHORT).show();
                        } else if (!isPaySignVaild(sign, amount, orderid, orderTime, username)) {
                            Toast.makeText(MainActivity.this, "签名信息不合法, 取消支付", Toast.LENGTH_SHORT).show();
                        } else {
                            TMPayParams mPayParams = new TMPayParams();
                            mPayParams.setUsername(username);//支付账号
                            // Parsing again is guaranteed to succeed, since the same string passed
                            // the numeric check above.
                            mPayParams.setAmount(Double.parseDouble(amount));//充值金额。例如0.01、1、50、100
                            mPayParams.setOrderid(orderid);// 订单号
                            mPayParams.setRolename(rolename);// 角色名称
                            mPayParams.setRolenid(rolenid);// 角色id
                            mPayParams.setProductname(productName);// 商品名称
                            mPayParams.setProductDesc(productDesc);//商品描述
                            mPayParams.setGameServerName(serverName);//区服信息
                            mPayParams.setGameServerId(serverId);//区服id
                            mPayParams.setExtra(extra);//扩展信息
                            // Payment results are only shown as toasts; nothing is reported back
                            // to the page.
                            TMSDK.pay(MainActivity.this, mPayParams, new TMPayCallBack() {
                                @Override
                                public void onPaySuccess() {
                                    Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onPayFailed() {
                                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onPayCancel() {
                                    Toast.makeText(MainActivity.this, "退出支付", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onPayChecking() {
                                    Toast.makeText(MainActivity.this, "支付检查中", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * 获取当前登录用户账号
         *
         * @return 用户账号
         */
        @JavascriptInterface
        public String getUserName() {
            // Runs directly on the bridge thread and returns the value to JavaScript
            // synchronously.
            return TMSDK.getUserName(); //获取当前账号
        }

        /**
         * 获取当前用户的TOKEN
         *
         * @return token
         */
        @JavascriptInterface
        public String getToken() {
            return TMSDK.getToken(); //获取当前账号的token
        }

        /**
         * 登出接口
         */
        @android.webkit.JavascriptInterface
        public void logout() {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TMSDK.logoutAccount();//注销账号
                }
            });
        }

        /**
         * 提交用户角色信息
         */
        @JavascriptInterface
        public void submitUserRole(String username, String rolenid, String rolename,
                                   String serverId, String serverName, String roleLevel) {

            // The username argument is only checked for emptiness; the SDK call below uses the
            // SDK's current user name instead.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(MainActivity.this, "角色采集账号不得为空", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(rolenid)) {
                        Toast.makeText(MainActivity.this, "请输入正确的角色ID", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(rolename)) {
                        Toast.makeText(MainActivity.this, "请输入正确的角色名称", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(serverName)) {
                        Toast.makeText(MainActivity.this, "请输入正确的区服名称", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(serverId)) {
                        Toast.makeText(MainActivity.this, "请输入正确的区服id", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(roleLevel)) {
                        Toast.makeText(MainActivity.this, "请输入正确的等级信息", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Rejects any level that is not a plain integer, e.g. 12a or 3.5,
                            // before it is parsed again for the SDK call.
                            Integer.parseInt(roleLevel);
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "等级信息必须为数字类型", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //提交用户角色信息
                        TMSDK.setUserGameRole(MainActivity.this, TMSDK.getUserName(), serverId, serverName, rolename, rolenid, Integer.parseInt(roleLevel));
                    }
                }
            });
        }

        /**
         * 页面内容为JSON时，弹窗显示其中的message（无message时显示整个内容）
         *
         * @param html 页面body内容
         */
        @JavascriptInterface
        public void showSource(final String html) {
            // An empty body does nothing; otherwise the body is parsed on a new thread and the
            // result handed to a handler, which shows the dialog on the UI thread.
            if (!TextUtils.isEmpty(html)) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(final Message msg) {
                        super.handleMessage(msg);
                        final String message = (String) msg.obj;
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("提示")
                                        .setIcon(getResources().getDrawable(R.drawable.ic_warn))
                                        .setMessage("（警告）请联系客服：" + message)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    dialog = null;
                                                }
                                            }
                                        });
                                // The new dialog replaces the field's reference, so the logout
                                // callbacks and the button act on the most recent one.
                                dialog = builder.create();
                                dialog.show();
                            }
                        });

                    }
                };

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A normal HTML body is not JSON and throws here, so no dialog
                            // appears; only a body holding a JSON object does, e.g. a message
                            // field of x shows x after the prefix, and an object without a message
                            // shows the whole text.
                            JSONObject object = new JSONObject(html);
                            if (object != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                String message = object.optString("message");
                                if (TextUtils.isEmpty(message)) {
                                    msg.obj = html;
                                } else {
                                    msg.obj = message;
                                }
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // JSON parsing runs off the bridge thread; its result reaches the UI only through
                // the handler message.
                new Thread(runnable).start();
            }

        }
    }
}
