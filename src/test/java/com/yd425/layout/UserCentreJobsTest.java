/*
 * Drives the user centre end to end under Robolectric. Each test logs a fresh account in through
 * launchLoggedIn, opens the centre, taps and types into views by id name, and checks toasts, view
 * text and visibility, started intents, and server state read through ApiRequests and
 * TestPlatform.server(). start() sets the controller, activity and account fields that the helper
 * steps use, so every test calls it first. Both password tests end in
 * assertPasswordChangedAndLoggedOut, which follows the logout, the refused automatic re-login, and
 * a manual login with the new password.
 */
package com.yd425.layout;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calrizo.webshell.MainActivity;
import com.google.gson.Gson;
import com.yd425.layout.activity.H5WebActivity;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.PayVoucher;
import com.yd425.layout.bean.response.GiftKeyResponse;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.dialog.AccountCenterDialog;
import com.yd425.layout.dialog.BindSecurityDialog;
import com.yd425.layout.dialog.DepositBoxDialog;
import com.yd425.layout.dialog.PayRecordDialog;
import com.yd425.layout.dialog.SecuritySettingDialog;
import com.yd425.layout.dialog.SwitchAccountDialog;
import com.yd425.layout.dialog.UpdatePasswordDialog;
import com.yd425.layout.dialog.WebViewDialog;
import com.yd425.layout.dialog2.LoggingInDialog;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.floatview.LogoFloatView;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.voucher.VoucherAdapter;
import com.yd425.layout.widget.ViewPagerCompat;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import platform.TestPlatform;

/**
 * The user centre, opened from the float ball, logged in against the platform stand-in (the
 * profile editor is in ProfileEditJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    /**
     * start() creates every account with this password. A later successful login with it shows
     * that the password has not changed yet.
     */
    private static final String PASSWORD = "pass123";

    /**
     * Set by start(); each test gets its own activity and account.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String account;

    @Test
    public void centreShowsInfoVipBalanceAndVouchersFromTheServer() throws Exception {
        // The first centre is opened before any top-up, so it must show zero balance and zero
        // vouchers.
        start();
        AccountCenterDialog centre = openUserCentre();
        assertEquals("炫币余额：0", text(centre, "yx425_tv_lb_balance"));
        assertEquals("0 张", text(centre, "yx425_tv_voucher_num"));
        tap(centre, "yx425_win_close");

        // A top-up of 30 is expected to read back as balance 30 and VIP progress "30/70".
        topUp(account, 30);
        redeemVouchers(account);
        // Reopening the centre reloads it, so the new values come from the server rather than the
        // earlier view.
        centre = openUserCentre();
        // The float ball is absent while the centre is showing.
        assertNull(overlay(LogoFloatView.class));
        assertEquals(account, text(centre, "yx425_tv_float_username"));
        assertEquals("VIP0", text(centre, "yx425_tv_vip_name"));
        assertEquals("30/70", text(centre, "yx425_tv_vip_progress"));
        assertEquals("炫币余额：30", text(centre, "yx425_tv_lb_balance"));
        assertEquals("2 张", text(centre, "yx425_tv_voucher_num"));
        assertEquals("未设置", text(centre, "yx425_tv_safety_state"));
        assertEquals("10000", text(centre, "yx425_tv_service_contact"));

        tap(centre, "yx425_win_close");
        assertFalse(centre.isShowing());
        // After the centre closes, ball() waits for the float ball to return.
        ball();
    }

    @Test
    public void changePasswordWithoutPhoneChecksFieldsRefusesAWrongOldPasswordThenLogsOut() throws Exception {
        start();
        UpdatePasswordDialog dialog = openPasswordDialog();
        assertEquals(View.VISIBLE, view(dialog, "yx425_ll_original_pwd").getVisibility());
        assertEquals(View.GONE, view(dialog, "yx425_ll_phone_code").getVisibility());

        submitPassword(dialog, "", "", "");
        assertEquals("(425)请输入新密码", ShadowToast.getTextOfLatestToast());
        submitPassword(dialog, "", "abc", "abc");
        assertEquals("(425)新密码为6-20位数字或字母!", ShadowToast.getTextOfLatestToast());
        submitPassword(dialog, "", "newpass1", "");
        assertEquals("(425)请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submitPassword(dialog, "", "newpass1", "newpass2");
        assertEquals("(425)两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        submitPassword(dialog, "", "newpass1", "newpass1");
        assertEquals("(425)请输入原始密码", ShadowToast.getTextOfLatestToast());
        // With a valid form, a wrong old password reaches the server and is refused with the
        // server's own message, not a prefixed local toast.
        submitPassword(dialog, "wrong99", "newpass1", "newpass1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The dialog stays open and the original password still logs in, so the refused change had
        // no effect.
        assertEquals("1", ApiRequests.login(LoginResponse.class, account, PASSWORD, activity).getState());

        submitPassword(dialog, PASSWORD, "newpass1", "newpass1");
        assertPasswordChangedAndLoggedOut(dialog, "newpass1");
    }

    @Test
    public void changePasswordWithBoundPhoneTakesTheSmsCode() throws Exception {
        start();
        String phone = newPhone();
        // Binding goes straight through the API, using the code the server issued for this phone.
        ApiRequests.getVerifyCode(ResultWrapper.class, phone);
        assertEquals("1", ApiRequests.bindPhone(ResultWrapper.class, account, phone,
                TestPlatform.server().getIssuedCode(phone)).getState());

        UpdatePasswordDialog dialog = openPasswordDialog();
        assertEquals(View.GONE, view(dialog, "yx425_ll_original_pwd").getVisibility());
        assertEquals(View.VISIBLE, view(dialog, "yx425_ll_phone_code").getVisibility());
        // Tapping the get-code control must make the server issue a new code for the bound phone.
        tap(dialog, "yx425_tv_getCode");
        String code = TestPlatform.server().getIssuedCode(phone);
        assertNotNull(code);

        type(dialog, "yx425_et_update_pwd_code", "");
        // A null old password leaves the hidden field untouched.
        submitPassword(dialog, null, "newpass2", "newpass2");
        assertEquals("(425)请输入验证码", ShadowToast.getTextOfLatestToast());
        // Chooses a six-digit code that always differs from the issued one: 111111 if the issued
        // code is 000000, otherwise 000000.
        type(dialog, "yx425_et_update_pwd_code", code.equals("000000") ? "111111" : "000000");
        submitPassword(dialog, null, "newpass2", "newpass2");
        assertTrue(dialog.isShowing());
        // After the wrong code, the old password still logs in, so nothing was changed.
        assertEquals("1", ApiRequests.login(LoginResponse.class, account, PASSWORD, activity).getState());

        type(dialog, "yx425_et_update_pwd_code", code);
        submitPassword(dialog, null, "newpass2", "newpass2");
        assertPasswordChangedAndLoggedOut(dialog, "newpass2");
    }

    @Test
    public void bindPhoneGoesThroughPasswordPhoneAndCode() throws Exception {
        start();
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_user_safety");
        BindSecurityDialog bind = waitForDialog(BindSecurityDialog.class);

        // stage 1: the account password
        tap(bind, "yx425_btn_security_confirm");
        assertEquals("(425)请输入密码", ShadowToast.getTextOfLatestToast());
        type(bind, "yx425_et_security", "wrong99");
        tap(bind, "yx425_btn_security_confirm");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong password, the tips have not moved on to the phone stage.
        assertNotEquals("请先输入手机号码", text(bind, "yx425_tv_tips"));
        type(bind, "yx425_et_security", PASSWORD);
        tap(bind, "yx425_btn_security_confirm");
        assertEquals("请先输入手机号码", text(bind, "yx425_tv_tips"));

        // stage 2: the phone
        type(bind, "yx425_et_security", "12345");
        tap(bind, "yx425_btn_security_confirm");
        assertEquals(View.VISIBLE, view(bind, "yx425_tv_phone_error").getVisibility());
        String phone = newPhone();
        type(bind, "yx425_et_security", phone);
        tap(bind, "yx425_btn_security_confirm");
        assertEquals(View.GONE, view(bind, "yx425_tv_phone_error").getVisibility());
        // The tips show the phone masked as three or four digits, four asterisks, then the
        // remaining digits.
        assertTrue(text(bind, "yx425_tv_tips").matches("已经给手机\\d{3,4}\\*{4}\\d*发送验证码"));
        String code = TestPlatform.server().getIssuedCode(phone);
        assertNotNull(code);

        // stage 3: the code
        tap(bind, "yx425_btn_security_confirm");
        assertEquals("(425)请输入验证码", ShadowToast.getTextOfLatestToast());
        type(bind, "yx425_et_security", code.equals("000000") ? "111111" : "000000");
        tap(bind, "yx425_btn_security_confirm");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(bind, "yx425_et_security", code);
        tap(bind, "yx425_btn_security_confirm");
        // A correct code swaps the main layout for the success layout.
        assertEquals(View.VISIBLE, view(bind, "yx425_ll_new_main").getVisibility());
        assertEquals(View.GONE, view(bind, "yx425_ll_main").getVisibility());

        // Going back must update the centre's safety state to the bound text.
        tap(bind, "yx425_win_back");
        assertEquals("已绑定", text(centre, "yx425_tv_safety_state"));

        // bound: the security page shows the masked phone; binding the same phone again is refused
        tap(centre, "yx425_layout_user_safety");
        SecuritySettingDialog security = waitForDialog(SecuritySettingDialog.class);
        assertEquals(account, text(security, "yx425_tv_username"));
        assertTrue(text(security, "yx425_tv_phone").contains("****"));
        // The continue button on the security page restarts the bind flow; the same phone is then
        // refused by the server.
        tap(security, "yx425_btn_continue");
        BindSecurityDialog again = waitForDialog(BindSecurityDialog.class);
        type(again, "yx425_et_security", PASSWORD);
        tap(again, "yx425_btn_security_confirm");
        type(again, "yx425_et_security", phone);
        tap(again, "yx425_btn_security_confirm");
        assertEquals("(425)此手机已绑定到该帐号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payRecordsLoadMoreAfterTheFirstPage() throws Exception {
        start();
        // Twelve top-ups of 6 create twelve records. The first page shows 10, and pulling up loads
        // the remaining 2.
        for (int i = 0; i < 12; i++) {
            topUp(account, 6);
        }
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_pay_record");
        PayRecordDialog records = waitForDialog(PayRecordDialog.class);
        PullableListView list = view(records, "yx425_recharge_record_recyclerview");
        assertTrue(waitFor(countIs(list, 10)));

        PullToRefreshLayout layout = view(records, "yx425_yl_game_gift_refresh");
        pullUp(layout, list);
        assertTrue(waitFor(countIs(list, 12)));
        // assertRefreshAfterTheLastPage receives the page size of 10 and the total of 12.
        assertRefreshAfterTheLastPage(layout, list, 10, 12);
    }

    @Test
    public void depositBoxListsVouchersRedeemsACodeAndRefusesABadOne() throws Exception {
        start();
        // Two vouchers come from redeemVouchers; the added code should bring the count to three
        // once it is redeemed.
        redeemVouchers(account);
        TestPlatform.server().addVoucherCode("CODE-" + account, 10, 20);
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_voucher");
        DepositBoxDialog box = waitForDialog(DepositBoxDialog.class);
        // Opening the box always shows this notice toast first.
        assertEquals("(425)只显示当前游戏的礼包", ShadowToast.getTextOfLatestToast());
        PullableListView vouchers = view(box, "yx425_lv_voucher");
        assertTrue(waitFor(countIs(vouchers, 2)));

        tap(box, "yx425_btn_vou_exchange");
        // An empty code is refused locally, and an unknown code is refused by the server, before
        // the valid code adds a third voucher.
        assertEquals("(425)请输入代金券兑换码！", ShadowToast.getTextOfLatestToast());
        type(box, "yx425_et_vou_code", "NOSUCHCODE");
        tap(box, "yx425_btn_vou_exchange");
        assertEquals("兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
        type(box, "yx425_et_vou_code", "CODE-" + account);
        tap(box, "yx425_btn_vou_exchange");
        assertTrue(waitFor(countIs(vouchers, 3)));

        // an expired voucher drawn in a row that showed another's hours-left hint shows no hint
        long now = System.currentTimeMillis() / 1000;
        ArrayList<PayVoucher> soonAndExpired = new ArrayList<PayVoucher>();
        soonAndExpired.add(new Gson().fromJson("{\"type_etime\":\"" + (now + 3600) + "\"}", PayVoucher.class));
        soonAndExpired.add(new Gson().fromJson("{\"type_etime\":\"" + (now - 3600) + "\"}", PayVoucher.class));
        VoucherAdapter adapter = new VoucherAdapter(activity, soonAndExpired);
        // Row 0 is built fresh and shows the one-hour hint.
        View row = adapter.getView(0, null, vouchers);
        assertEquals("(仅剩:1小时)", text(row, "yx425_tv_date_hint2"));
        // Row 0's view is passed back as convertView for the expired voucher, so the adapter must
        // hide the hint left over from the earlier row.
        assertEquals(View.GONE, view(adapter.getView(1, row, vouchers), "yx425_tv_date_hint2").getVisibility());
    }

    @Test
    public void depositBoxShowsOwnedGiftsAndCopiesAKey() throws Exception {
        start();
        // Claims a gift key through the API first, so the box has one owned gift to list.
        String key = ApiRequests.requestGiftKey(GiftKeyResponse.class, activity, account, "3", null).getData().getGift_key();
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_voucher");
        DepositBoxDialog box = waitForDialog(DepositBoxDialog.class);
        tap(box, "yx425_tv_gift");
        // Tapping the gift tab moves the pager to page 1.
        assertEquals(1, ((ViewPagerCompat) view(box, "yx425_vp_my_depositbox")).getCurrentItem());
        PullableListView gifts = view(box, "yx425_lv_my_gift");
        assertTrue(waitFor(countIs(gifts, 1)));
        // settle lets the list lay out its rows before getChildAt(0) reads the first one.
        settle();

        View row = gifts.getChildAt(0);
        assertEquals("激活码:" + key, text(row, "yx425_tv_giftkey"));
        // Copying must place the bare key on the clipboard, without the label shown in the row.
        tap(view(row, "yx425_btn_copy"));
        assertEquals("(425)礼包码已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getText().toString());

        // a refresh that fails leaves the list empty
        refreshOffline((PullToRefreshLayout) gifts.getParent());
        assertEquals(0, gifts.getCount());
    }

    @Test
    public void coinTopUpPageOpensItsLinksAndShowsTheErrorPage() throws Exception {
        start();
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_lb_pay");
        WebViewDialog page = waitForDialog(WebViewDialog.class);
        assertEquals("炫币充值", text(page, "yx425_win_title"));
        WebView web = view(page, "yx425_win_bbs_web");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL is the top-up base address with the account's username as the query.
        assertEquals(YLSYSContants.LB_PAY_URL + "?username=" + account, url);

        // the page's first link opens the H5 top-up screen
        String link = links(url).get(0);
        assertTrue(link, link.contains("/page/lbpay/order?username=" + account));
        // Calling the client's shouldOverrideUrlLoading directly mimics tapping the link in the
        // page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), started.getComponent().getClassName());
        // The link reaches H5WebActivity through the "html" extra, with the "isLBCZ" flag set.
        assertEquals(link, started.getStringExtra("html"));
        assertTrue(started.getBooleanExtra("isLBCZ", false));

        // a failed load shows the bundled error page, whose script asks for the address again
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", url);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("425error.html"));
        // Calling reloadURL on the JavaScript object registered as "obj" must load the original
        // URL again.
        callJs(shadowOf(web).getJavascriptInterface("obj"), "reloadURL");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        tap(page, "yx425_win_close");
        assertFalse(page.isShowing());
    }

    @Test
    public void contactOpensTheChatOrToastsWithoutTheApp() throws Exception {
        start();
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_customer_service");
        // The first tap starts an ACTION_VIEW intent with the chat URI for the service contact
        // shown in the centre.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", chat.getDataString());

        // checkActivities(true) makes Robolectric reject intents that no activity resolves, so the
        // second tap takes the path where the app is missing and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(centre, "yx425_layout_customer_service");
        assertEquals("(425)您还未安装QQ，暂时不能使用此功能，请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountLogsOutAndShowsTheLogin() throws Exception {
        start();
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_bnt_switch_account");
        SwitchAccountDialog confirm = waitForDialog(SwitchAccountDialog.class);
        assertEquals("确定切换账号", text(confirm, "yx425_message"));
        // Confirming logs out, closes the centre and removes the float ball before the automatic
        // re-login starts.
        tap(confirm, "yx425_positiveButton");

        assertFalse(YLSYGame.isLogin());
        assertFalse(centre.isShowing());
        assertNull(overlay(LogoFloatView.class));
        // the app logs in again with the saved account unless the user switches
        LoggingInDialog loggingIn = waitForDialog(LoggingInDialog.class);
        // Switching from the logging-in dialog cancels the automatic login and opens the login
        // form, prefilled with the account.
        tap(loggingIn, "yx425_switch_textview");
        assertFalse(loggingIn.isShowing());
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        assertEquals(account, text(login, "yx425_loginaccount"));
        assertFalse(YLSYGame.isLogin());
    }

    // ---- steps ----

    /** Logs a new account in and waits for the ball. */
    private void start() throws Exception {
        // Creates a new server account for each test, so the tests share no server state.
        account = newAccount();
        controller = launchLoggedIn(account, PASSWORD);
        activity = controller.get();
        ball();
    }

    private UpdatePasswordDialog openPasswordDialog() {
        AccountCenterDialog centre = openUserCentre();
        tap(centre, "yx425_layout_update_pwd");
        return waitForDialog(UpdatePasswordDialog.class);
    }

    /** Fills the password form (a null old password leaves that field as it is) and confirms. */
    private static void submitPassword(Dialog dialog, String oldPwd, String newPwd, String confirm) {
        if (oldPwd != null) {
            type(dialog, "yx425_et_update_pwd_original_pwd", oldPwd);
        }
        type(dialog, "yx425_et_update_pwd_new_pwd", newPwd);
        type(dialog, "yx425_et_update_pwd_confirm_pwd", confirm);
        tap(dialog, "yx425_btn_update_pwd_confirm");
    }

    /**
     * Checks the success toast, then that the change logged the user out: the dialog and the
     * centre are closed, login is cleared and the ball is gone.
     */
    private void assertPasswordChangedAndLoggedOut(Dialog dialog, String newPwd) throws Exception {
        assertEquals("(425)密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(shown(AccountCenterDialog.class));
        assertFalse(YLSYGame.isLogin());
        assertNull(overlay(LogoFloatView.class));
        waitForFragment(activity, LoginDialog.class);
        // the app's logout callback starts its saved-account login, which still holds the old password
        final LoggingInDialog loggingIn = waitForDialog(LoggingInDialog.class);
        // Waits until the automatic login dialog closes after the server refuses the old password.
        assertTrue(waitFor(() -> !loggingIn.isShowing()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(YLSYGame.isLogin());
        // the login dialog that replaces the refused saved login stays: the new password logs in, and the centre loads
        settle();
        login(waitForFragment(activity, LoginDialog.class), account, newPwd);
        waitForGame(activity);
        // Opening the centre again after the new login shows that the session works with the new
        // password.
        assertEquals(account, text(openUserCentre(), "yx425_tv_float_username"));
    }
}
