/*
 * Robolectric tests of the JavaScript interface MainActivity gives the game page, and of the back
 * key. Each test starts logged in, usually with a fresh account from newAccount. Because of this,
 * reportsOf can pick one test's role reports out of the shared test platform server. Page calls go
 * straight to the InJavaScriptYLH5Interface object from page(activity). Their effects are read
 * from toasts, dialogs, the game URL, YLSYGame's user and the server's records.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.yd425.layout.callback.ExitCallBack;
import com.yd425.layout.dialog.ExitGameDialog;
import com.yd425.layout.dialog2.LoggingInDialog;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.main.YLSYGame;
import com.yltianmu.gamesdk.api.TMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.TestPlatform;

/** The game page's calls into the app (YLH5Interface), and the back key. */
@RunWith(RobolectricTestRunner.class)
public class GamePageJobsTest {

    @Test
    public void roleReportReachesThePlatformAndTheDeepChannel() throws Exception {
        // A fresh account keeps reports from other tests out of the count.
        String account = newAccount();
        MainActivity activity = launchLoggedIn(account, "pass123").get();

        // The arguments are account, role id, role name, server id, server name and level.
        page(activity).submitUserRole(account, "r1", "角色一", "s1", "一区", "12");

        // One submit must yield two reports, one for each channel; if the wait times out, the
        // message lists every report.
        assertTrue(TestPlatform.server().getRoleReports().toString(), waitFor(() -> reportsOf(account).size() == 2));
        List<String> channels = new ArrayList<String>();
        for (Map<String, String> report : reportsOf(account)) {
            channels.add(report.get("channel"));
            assertEquals("r1", report.get("roleId"));
            assertEquals("角色一", report.get("roleName"));
            assertEquals("12", report.get("level"));
            assertEquals("s1", report.get("serverNum"));
            assertEquals("一区", report.get("serverName"));
        }
        assertTrue(channels.contains("platform") && channels.contains("deep"));
    }

    @Test
    public void roleReportChecksEachFieldWithItsToast() throws Exception {
        String account = newAccount();
        MainActivity activity = launchLoggedIn(account, "pass123").get();
        MainActivity.InJavaScriptYLH5Interface page = page(activity);
        // Each row spoils one field and ends with its expected toast; the last row has a level
        // that is not made of digits.
        String[][] cases = {
                {"", "r1", "角色一", "s1", "一区", "12", "角色采集账号不得为空"},
                {account, "", "角色一", "s1", "一区", "12", "请输入正确的角色ID"},
                {account, "r1", "", "s1", "一区", "12", "请输入正确的角色名称"},
                {account, "r1", "角色一", "s1", "", "12", "请输入正确的区服名称"},
                {account, "r1", "角色一", "", "一区", "12", "请输入正确的区服id"},
                {account, "r1", "角色一", "s1", "一区", "", "请输入正确的等级信息"},
                {account, "r1", "角色一", "s1", "一区", "十二", "等级信息必须为数字类型"}};
        for (String[] c : cases) {
            page.submitUserRole(c[0], c[1], c[2], c[3], c[4], c[5]);
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        // settle lets any pending request finish, so the empty list proves that no rejected report
        // reached the server.
        settle();
        assertTrue(reportsOf(account).isEmpty());
    }

    @Test
    public void pageReadsTheUserNameAndTokenOfTheGameUrl() throws Exception {
        String account = newAccount();
        MainActivity activity = launchLoggedIn(account, "pass123").get();
        MainActivity.InJavaScriptYLH5Interface page = page(activity);

        // The page reads the user name and token that the loaded game URL holds.
        assertEquals(account, page.getUserName());
        assertTrue(gameUrl(activity).contains("&token=" + page.getToken() + "&"));
    }

    @Test
    public void pageLogoutAndLoginBothLogOutAndBringTheLoginBack() throws Exception {
        String account = newAccount();
        MainActivity activity = launchLoggedIn(account, "pass123").get();

        // logout clears the game URL and the user at once.
        page(activity).logout();
        assertNull(gameUrl(activity));
        assertNull(YLSYGame.getUserInfo());
        // the login comes back as the saved account's login (Switch on, no YLBackDoor.ini), which loads the game again
        LoggingInDialog again = waitForDialog(LoggingInDialog.class);
        assertTrue(texts(again.getWindow().getDecorView()).contains(account));
        waitForGame(activity);
        waitForLoginLoads();

        // A login call from the page also logs out first, after which the saved account logs in
        // again.
        page(activity).login();
        assertNull(gameUrl(activity));
        assertNull(YLSYGame.getUserInfo());
        waitForDialog(LoggingInDialog.class);
        waitForGame(activity);
        waitForLoginLoads();
    }

    @Test
    public void jsonPageBodyBecomesTheWarningDialog() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();

        // A JSON body's message is shown after the fixed warning prefix, and the positive button
        // closes the dialog.
        page(activity).showSource("{\"code\":500,\"message\":\"服务器维护中\"}");
        AlertDialog warning = waitForDialog(AlertDialog.class);
        assertTrue(texts(warning.getWindow().getDecorView()).contains("（警告）请联系客服：服务器维护中"));
        tap(warning.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(warning.isShowing());
    }

    @Test
    public void pageBodyWithoutMessageShowsWholeAndHtmlShowsNothing() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();

        // An HTML body brings no dialog.
        page(activity).showSource("<p id=\"user\">x</p>");
        settle();
        assertNull(topDialog());
        // A JSON body without a message is shown whole.
        page(activity).showSource("{\"code\":500}");
        AlertDialog warning = waitForDialog(AlertDialog.class);
        assertTrue(texts(warning.getWindow().getDecorView()).contains("（警告）请联系客服：{\"code\":500}"));
    }

    @Test
    public void backKeyShowsTheExitDialogWithItsAdvertAndExitReachesTheGamesCallback() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();

        ShadowDialog.getLatestDialog().onBackPressed(); // the first back closes the real-name prompt
        // The back key sent to the activity opens the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitGameDialog exit = waitForDialog(ExitGameDialog.class);
        // settle lets the dialog finish loading before its views are tapped.
        settle();
        // The forum button only shows a toast saying the feature is not open.
        tap(exit, "yx425_btn_bbs");
        assertEquals("(425)此功能暂未开放", ShadowToast.getTextOfLatestToast());
        tap(exit, "yx425_img_advert");
        // The advert opens an ACTION_VIEW intent for the exit notice page.
        Intent advert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, advert.getAction());
        assertTrue(advert.getDataString().endsWith("/page/notice?id=exit0"));
        // with no app for the link, the tap opens nothing and the dialog stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(exit, "yx425_img_advert");
        assertTrue(exit.isShowing());

        // The app's exit callback ends the process (System.exit), which would end the test JVM:
        // the callback TMSDK.exit stored is taken out of the hub and a recorder stands in its place.
        ExitCallBack app = CallbackHub.getInstance().getExitCallBack();
        // The stored callback belongs to TMSDK or one of its nested classes, which the name prefix
        // check shows.
        assertTrue(app.getClass().getName().startsWith(TMSDK.class.getName()));
        final List<Boolean> loggedInAtExit = new ArrayList<Boolean>();
        // The recorder notes whether a user was still logged in when exit was called.
        CallbackHub.getInstance().setExitCallBack(new ExitCallBack() {
            @Override
            public void onExit() {
                loggedInAtExit.add(YLSYGame.getUserInfo() != null);
            }
        });
        tap(exit, "yx425_btn_exit");
        // Exactly one call, made after logout; the dialog then closes and the hub drops the
        // callback.
        assertEquals("[false]", loggedInAtExit.toString());
        assertFalse(exit.isShowing());
        assertNull(CallbackHub.getInstance().getExitCallBack());
    }

    /**
     * Keeps only the reports whose username equals the given account.
     */
    private static List<Map<String, String>> reportsOf(String account) throws Exception {
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        for (Map<String, String> report : TestPlatform.server().getRoleReports()) {
            if (account.equals(report.get("username"))) {
                mine.add(report);
            }
        }
        return mine;
    }
}
