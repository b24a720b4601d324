/*
 * Checks what the SDK's static queries report before and after login, and what a logout started
 * from the game page clears. The logout goes through the page object. It is then read back from
 * the game singletons, the login manager, the saved-user database and the overlays. After that the
 * automatic re-login screen is followed to the login dialog.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;

import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.dialog.AccountCenterDialog;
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

/** Logout, and the queries. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndQueriesJobsTest {

    // ---- logout ----

    @Test
    public void pageLogoutClearsTheStateClosesTheScreensAndBringsTheLoginBack() throws Exception {
        MainActivity activity = launchLoggedIn("byeuser1", "pass123").get();
        AccountCenterDialog centre = openUserCentre();

        // settle() lets the queued UI work, such as closing the centre, the overlay and the game,
        // finish before anything is checked.
        page(activity).logout();
        settle();
        assertFalse(YLSYGame.isLogin());
        assertNull(YLSYGame.getUserInfo());
        assertNull(LoginManager.getUserInfo());
        assertNull(TMSDK.getToken());
        assertFalse(centre.isShowing());
        assertNull(overlay(LogoFloatView.class));
        assertNull(gameUrl(activity));
        // The stored user survives logout with its account but without its token, which lets the
        // re-login prefill the name below.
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
        assertEquals("byeuser1", text(login, "yx425_loginaccount"));
    }

    // ---- queries ----

    @Test
    public void queriesAnswerBeforeAndAfterLogin() throws Exception {
        final MainActivity activity = launch().get();
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        // Init and auth already hold while the login dialog is up, yet every user query still
        // answers null or false.
        assertTrue(YLSYGame.isInited());
        assertTrue(TMSDK.isAuth());
        assertFalse(YLSYGame.isLogin());
        assertNull(YLSYGame.getUserInfo());
        assertNull(TMSDK.getUserName());
        assertNull(TMSDK.getToken());

        register("askuser1", "pass123");
        login(login, "askuser1", "pass123");
        waitForGame(activity);

        assertTrue(YLSYGame.isLogin());
        UserInfo user = YLSYGame.getUserInfo();
        assertEquals("askuser1", user.getUserName());
        assertEquals("askuser1", TMSDK.getUserName());
        assertEquals(user.getToken(), TMSDK.getToken());
        // The token is matched between ampersands, so it is neither the first nor the last
        // parameter of the game URL.
        assertTrue(gameUrl(activity).contains("&token=" + user.getToken() + "&"));
        waitForLoginLoads();
        assertEquals("3.3", YLSYGame.getSDKVersion());
        assertEquals("3.3", YLSYGame.getFixSDKVersion());
    }
}
