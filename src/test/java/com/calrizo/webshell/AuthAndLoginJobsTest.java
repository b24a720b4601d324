/*
 * Robolectric tests that start MainActivity through the AppHarness helpers, covering channel
 * setup, the permission prompt, copying of the resource package, and the login flows. Each test
 * starts the activity with launch, launchLoggedIn, or the local startWithoutPermissions and
 * restart. It then waits on the looper with the settle and waitFor helpers until the SDK's dialogs
 * and toasts appear. Results are checked against static SDK fields, the test platform server and
 * the saved-user database. Static fields outlive a single test in the JVM, so a test that checks
 * them resets them first.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.activity.NoticeWebActivity;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.constant.SdkPaths;
import com.yd425.layout.constant.ClickType;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.dialog2.LoggingInDialog;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.storage.UserInfoDao;
import com.yltianmu.gamesdk.api.TMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

import platform.TestPlatform;

/** The start and authorization, and login. */
@RunWith(RobolectricTestRunner.class)
public class AuthAndLoginJobsTest {

    // ---- start and authorization ----

    @Test
    public void tmsdkChannelIsTypeSevenWithTheFeatureAndTheConfigKeys() throws Exception {
        // Clearing the static channel fields means the assertions below can only pass if this
        // launch set them, not an earlier test.
        ChannelConfig.configType = 0;
        ChannelConfig.featureEnabled = false;
        YLSYSContants.PID = null;
        YLSYSContants.PKEY = null;
        MainActivity activity = launch().get();

        // The expected PID and PKEY are read from the shipped YL425Config.ini asset rather than
        // written into the test.
        Properties ini = new Properties();
        ini.load(activity.getAssets().open("YL425Config.ini"));
        assertEquals(7, ChannelConfig.configType);
        assertTrue(ChannelConfig.featureEnabled);
        assertEquals(ini.getProperty("PID"), YLSYSContants.PID);
        assertEquals(ini.getProperty("PKEY"), YLSYSContants.PKEY);
        // The super keys must equal the constants the test platform defines.
        assertEquals(TestPlatform.PID_SUPER, YLSYSContants.PID_SUPER);
        assertEquals(TestPlatform.PKEY_SUPER, YLSYSContants.PKEY_SUPER);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The login dialog appearing shows that the start got past authorization.
        waitForFragment(activity, LoginDialog.class);
    }

    @Test
    public void permissionPromptGrantedSettlesAuthAndShowsLogin() throws Exception {
        // Permissions are not granted before setup, so the activity must ask for them itself; 1895
        // is the request code its result handler expects.
        MainActivity activity = startWithoutPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1895, request.requestCode);
        // Until the prompt is answered, no login is shown.
        assertNull(fragment(activity, LoginDialog.class));

        // The grant is recorded with the system before the result is delivered, so the system's
        // state agrees with the granted array passed next.
        grantPermissions();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Calls the result handler directly, as the system would after the user answers.
        activity.onRequestPermissionsResult(1895, request.requestedPermissions, granted);
        waitForFragment(activity, LoginDialog.class);
        assertTrue(TMSDK.isAuth());
    }

    @Test
    public void permissionPromptDeniedToastsAuthFailed() throws Exception {
        MainActivity activity = startWithoutPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // With every permission denied, the latest toast must be the init-failed message and no
        // login appears.
        activity.onRequestPermissionsResult(1895, request.requestedPermissions, denied);
        settle();
        assertEquals("应用初始化失败，请退出游戏后重新启动游戏", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, LoginDialog.class));

        // as a device answers: INTERNET, the first, is granted without asking, the others denied
        ShadowToast.reset();
        // The second round relies on INTERNET being at index 0; granting only that one must still
        // end in the same failure.
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);
        denied[0] = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(1895, request.requestedPermissions, denied);
        settle();
        assertEquals("应用初始化失败，请退出游戏后重新启动游戏", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(activity, LoginDialog.class));
    }

    @Test
    public void resourcePackageWithOtherMd5OrMissingIsCopiedAndUnzipped() throws Exception {
        // Seeds the files dir with a package whose content differs from the shipped asset, so the
        // launch must replace it.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File apk = new File(files, SdkPaths.resApkPath);
        File page = new File(files, SdkPaths.assetsDir + "/425error.html");
        apk.getParentFile().mkdirs();
        write(apk, "an older package".getBytes("UTF-8"));

        MainActivity activity = launch().get();
        // The copy must equal the shipped asset byte for byte, and the error page must have been
        // unzipped beside it.
        byte[] shipped = read(activity.getAssets().open(SdkPaths.resApkName));
        assertArrayEquals(shipped, read(new FileInputStream(apk)));
        assertArrayEquals(read(activity.getAssets().open("425error.html")), read(new FileInputStream(page)));
        assertEquals("file://" + page.getAbsolutePath(),
                ReflectResource.getInstance(activity).getAssetsFilePath("425error.html"));

        // Second case: with both files gone, a new launch must restore the package and the page.
        assertTrue(apk.delete() && page.delete());
        launch();
        assertArrayEquals(shipped, read(new FileInputStream(apk)));
        assertTrue(page.isFile());
    }

    // ---- login ----

    @Test
    public void accountLoginGoesOnToTheDeepLogin() throws Exception {
        // Logs in with a platform account; the login leaves two tokens, the platform one in
        // LoginManager and the deep channel one in YLSYGame.
        MainActivity activity = launchLoggedIn("deepuser1", "pass123").get();

        UserInfo platform = LoginManager.getUserInfo();
        String deepToken = YLSYGame.getUserInfo().getToken();
        assertEquals("deepuser1", platform.getUserName());
        assertNotNull(deepToken);
        // The two tokens must differ, and the game URL carries the deep one between & separators.
        assertFalse(deepToken.equals(platform.getToken()));
        assertTrue(gameUrl(activity).contains("&token=" + deepToken + "&"));
        // The DAO is closed after reading, so no database handle is left open.
        UserInfoDao dao = new UserInfoDao(activity);
        UserInfo saved = dao.getFirstUser();
        dao.close();
        // The first saved user holds the account and the password exactly as typed.
        assertEquals("deepuser1", saved.getAccount());
        assertEquals("pass123", saved.getPassword());
    }

    @Test
    public void loginFieldsAreCheckedEachWithItsToast() throws Exception {
        MainActivity activity = launch().get();
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        // Each case breaks one rule: empty account, an account of 3 characters ("abc") below the
        // minimum of 6, empty password, and a password of 3 characters ("123").
        assertLoginToast(login, "", "pass123", "(425)请输入用户名");
        assertLoginToast(login, "abc", "pass123", "(425)用户名长度需为6~20位数");
        assertLoginToast(login, "player9", "", "(425)请输入密码");
        assertLoginToast(login, "player9", "123", "(425)密码为6-20位数字或字母!");
    }

    @Test
    public void wrongPasswordToastsAndShowsLoginAgain() throws Exception {
        final MainActivity activity = launch().get();
        // Registering the account first means the failure can only come from the wrong password,
        // not from an unknown account.
        register("wrongpw1", "pass123");
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        login(login, "wrongpw1", "pass999");
        waitForToast("密码错误");
        // After the error a new LoginDialog instance is shown, the user stays logged out, and no
        // game URL is loaded.
        assertNotSame(login, waitForFragment(activity, LoginDialog.class));
        assertFalse(YLSYGame.isLogin());
        assertNull(gameUrl(activity));
    }

    @Test
    public void savedAccountIsPickedFromTheListAndDeleted() throws Exception {
        // The first launch saves pickuser1; on restart, the saved account starts logging in by
        // itself.
        launchLoggedIn("pickuser1", "pass123");
        MainActivity activity = restart();
        // the saved account logs in by itself: switch to the login dialog
        LoggingInDialog loggingIn = waitForDialog(LoggingInDialog.class);
        // The switch link leaves the automatic login for the login dialog.
        tap(loggingIn, "yx425_switch_textview");
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        EditText account = view(login, "yx425_loginaccount");
        EditText password = view(login, "yx425_loginpassword");
        // Clearing the fields ensures the values checked after picking can only come from the list
        // row.
        account.setText("");
        password.setText("");

        tap(login, "yx425_btn_select");
        // The account list opens in a PopupWindow, which Robolectric's application shadow returns
        // as the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = view(popup.getContentView(), "yx425_list");
        // The ListView is measured and laid out by hand so its adapter creates rows; without this,
        // getChildAt(0) has no child to return.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        // One account was saved, so the list has exactly one row.
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        // Picking row 0 fills both fields and closes the popup.
        list.performItemClick(row, 0, 0);
        assertEquals("pickuser1", account.getText().toString());
        assertEquals("pass123", password.getText().toString());
        assertFalse(popup.isShowing());

        // Reopens the list; the row view kept from before is used to reach its delete image.
        tap(login, "yx425_btn_select");
        tap(view(row, "yx425_delImage"));
        // Deleting the only row empties both the adapter and the database.
        assertEquals(0, list.getAdapter().getCount());
        UserInfoDao dao = new UserInfoDao(activity);
        assertTrue(dao.getAllUsers().isEmpty());
        dao.close();
    }

    @Test
    public void savedAccountLogsInByItselfOnTheNextStart() throws Exception {
        launchLoggedIn("autouser1", "pass123");
        final MainActivity activity = restart();
        // The logging-in dialog names the saved account before the game login finishes, so
        // YLSYGame is not logged in yet.
        LoggingInDialog loggingIn = waitForDialog(LoggingInDialog.class);
        assertTrue(texts(loggingIn.getWindow().getDecorView()).contains("autouser1，登陆中..."));
        assertFalse(YLSYGame.isLogin());

        // waitForGame returns the loaded game URL, which carries the account as username; the
        // dialog is closed by then.
        assertTrue(waitForGame(activity).contains("username=autouser1&"));
        assertFalse(loggingIn.isShowing());
        // Waits for the login's remaining loads before the test ends.
        waitForLoginLoads();
    }

    @Test
    public void loginAdvertShowsAndItsClickIsCounted() throws Exception {
        MainActivity activity = launch().get();
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        View advert = view(login, "yx425_tv_advert_msg");
        assertEquals(View.VISIBLE, view(login, "yx425_layout_advert").getVisibility());
        assertEquals("新服开启，登录领好礼", text(login, "yx425_tv_advert_msg"));
        // Reading the count before the tap makes the check independent of clicks recorded by
        // earlier tests.
        final int before = TestPlatform.server().getClickCount(ClickType.LOGIN_ADVERT);

        tap(advert);
        // The click reaches the server asynchronously, so the count is polled until it has risen
        // by exactly one.
        assertTrue(waitFor(() -> TestPlatform.server().getClickCount(ClickType.LOGIN_ADVERT) == before + 1));
        // The advert opens NoticeWebActivity with a url extra pointing at the login notice page.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/notice?id=login"));
    }

    // ---- steps ----

    /** The start as the system does it before the user answers the permission prompt. */
    private static MainActivity startWithoutPermissions() throws Exception {
        // Prepares the host but grants no permissions, unlike restart.
        prepareHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The app started again in the same installation, up to the first screen the SDK shows. */
    private static MainActivity restart() throws Exception {
        prepareHost();
        grantPermissions();
        // Returns without settle, so callers wait for the first dialog themselves.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The field stays open and no logging-in dialog replaces it, showing the input was rejected
     * before any login started.
     */
    private static void assertLoginToast(LoginDialog login, String account, String password, String toast) {
        login(login, account, password);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(login.getDialog().isShowing());
        assertFalse(topDialog() instanceof LoggingInDialog);
    }

    /**
     * Overwrites any earlier content of the file.
     */
    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
