package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calrizo.webshell.ydls.tmjh.R;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.dialog.AccountCenterDialog;
import com.yd425.layout.dialog.IdCardDialog2;
import com.yd425.layout.dialog2.LoggingInDialog;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.floatview.LogoFloatView;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.storage.UserInfoDao;
import com.yltianmu.gamesdk.api.TMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** S13 logout, S17 the queries. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndQueriesJobsTest {

    // ---- S13 ----

    @Test
    public void pageLogoutClearsTheStateClosesTheScreensAndBringsTheLoginBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launchLoggedIn("byeuser1", "pass123").get();
        waitForRealNamePrompt();
        Dialog centre = openUserCentre();

        page(activity).logout();
        settle();
        assertFalse(YLSYGame.isLogin());
        assertNull(YLSYGame.getUserInfo());
        assertNull(LoginManager.getUserInfo());
        assertNull(TMSDK.getToken());
        assertFalse(centre.isShowing());
        assertNull(overlay(LogoFloatView.class));
        assertNull(gameUrl(activity));
        UserInfoDao dao = new UserInfoDao(activity);
        UserInfo saved = dao.getFirstUser();
        dao.close();
        assertEquals("byeuser1", saved.getAccount());
        assertNull(saved.getToken());

        // the logout callback starts the login again: the saved account, with its switch to the login dialog
        LoggingInDialog loggingIn = waitForDialog(LoggingInDialog.class);
        assertTrue(texts(loggingIn.getWindow().getDecorView()).contains("byeuser1，登陆中..."));
        tap(loggingIn, "yx425_switch_textview");
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        assertEquals("byeuser1", ((EditText) view(login, "yx425_loginaccount")).getText().toString());
    }

    // ---- S17 ----

    @Test
    public void queriesAnswerBeforeAndAfterLogin() throws Exception {
        final MainActivity activity = launch().get();
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        assertTrue(YLSYGame.isInited());
        assertTrue(TMSDK.isAuth());
        assertFalse(YLSYGame.isLogin());
        assertNull(YLSYGame.getUserInfo());
        assertNull(TMSDK.getUserName());
        assertNull(TMSDK.getToken());

        LoginResponse r = ApiRequests.register(LoginResponse.class, "askuser1", "pass123", "",
                RuntimeEnvironment.getApplication(), true, "", "");
        assertEquals("1", r.getState());
        type(login, "yx425_loginaccount", "askuser1");
        type(login, "yx425_loginpassword", "pass123");
        tap(login, "yx425_login");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gameUrl(activity) != null;
            }
        }));

        assertTrue(YLSYGame.isLogin());
        UserInfo user = YLSYGame.getUserInfo();
        assertEquals("askuser1", user.getUserName());
        assertEquals("askuser1", TMSDK.getUserName());
        assertEquals(user.getToken(), TMSDK.getToken());
        assertTrue(gameUrl(activity).contains("&token=" + user.getToken() + "&"));
        waitForRealNamePrompt();
        assertEquals("3.3", YLSYGame.getSDKVersion());
        assertEquals("3.3", YLSYGame.getFixSDKVersion());
    }

    // ---- steps ----

    /** The game page's bridge object, as the page's script calls it. */
    private static MainActivity.InJavaScriptYLH5Interface page(MainActivity activity) {
        LinearLayout web = activity.findViewById(R.id.layout_web);
        return (MainActivity.InJavaScriptYLH5Interface) shadowOf((WebView) web.getChildAt(0))
                .getJavascriptInterface("YLH5Interface");
    }

    /** Taps the float ball, then its user-centre button. */
    private static Dialog openUserCentre() {
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay(LogoFloatView.class) != null;
            }
        }));
        LogoFloatView ball = overlay(LogoFloatView.class);
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        tap(view(ball, "yx425_yl_btn_user_cener"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AccountCenterDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("the user centre is not showing: " + ShadowDialog.getShownDialogs());
    }

    private static <T extends View> T overlay(Class<T> type) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /**
     * Waits for the end of the loads that follow a login: the account is not verified, so they end
     * in the real-name prompt (whose isShowing answers whether it has a callback, so the latest
     * dialog is checked).
     */
    private static void waitForRealNamePrompt() {
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof IdCardDialog2;
            }
        }));
    }
}
