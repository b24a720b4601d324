/*
 * Drives registration and password recovery from the login dialog through the dialogs that follow.
 * The test platform server issues phone codes, accepts captcha tokens and holds accounts. Phone
 * registration runs phone, code, agreement, the captcha when the server needs it, then password.
 * Account registration can attach an ID-card sheet first. Password recovery ends at a reset page
 * or, when a phone has several accounts, at a list to choose from. Tests read toasts to see which
 * check refused, take issued codes straight from the server, and play the captcha page through its
 * JavaScript bridge. Setup helpers at the end create accounts by direct API requests.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.UserName;
import com.yd425.layout.bean.response.GetVerifyResponse;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.bean.response.UserInfoResult;
import com.yd425.layout.dialog.IdCardDialog;
import com.yd425.layout.dialog2.FindPasswordByPhoneDialog;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.dialog2.RegisterAccountDialog;
import com.yd425.layout.dialog2.RegisterPhoneCodeDialog;
import com.yd425.layout.dialog2.RegisterSetPasswordDialog;
import com.yd425.layout.dialog2.ResetPasswordDialog;
import com.yd425.layout.dialog2.UserNameSelectFragment;
import com.yd425.layout.dialog2.VaptchaDialog;
import com.yd425.layout.dialog3.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import platform.PlatformServer;
import platform.TestPlatform;

/** Registration (by phone, by account with the ID-card sheet) and finding the password, from the login dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    @Test
    public void registersByPhoneThroughCodeCaptchaAndPassword() throws Exception {
        registerThroughThePhonePages(true);
    }

    @Test
    public void registersByPhoneWithoutTheCaptchaWhenThePlatformNeedsNone() throws Exception {
        // The captcha need is a server-wide switch. The finally block turns it back on even when
        // the flow fails, so later tests still see the captcha required.
        TestPlatform.server().setCaptchaNeeded(false);
        try {
            registerThroughThePhonePages(false);
        } finally {
            TestPlatform.server().setCaptchaNeeded(true);
        }
    }

    /** From the login dialog's register button: phone, code, agreement, the captcha if it is needed, password. */
    private static void registerThroughThePhonePages(boolean captcha) throws Exception {
        MainActivity activity = launch().get();
        PlatformServer server = TestPlatform.server();
        String phone = newPhone();

        tap(waitForFragment(activity, LoginDialog.class), "yx425_register");
        RegisterPhoneCodeDialog page = waitForFragment(activity, RegisterPhoneCodeDialog.class);
        type(page, "yx425_et_label_phone", phone);
        tap(page, "yx425_getPhoneCode");
        // Asking for a code makes the server issue one for this phone; the test reads it back from
        // the server and types it in.
        assertEquals("(Nimbus)已将验证码发送到您的手机!", ShadowToast.getTextOfLatestToast());
        String code = server.getIssuedCode(phone);
        assertNotNull(code);
        type(page, "yx425_et_phone_code", code);
        ((CheckBox) view(page, "yx425_cb_regist_normal")).setChecked(true);
        tap(page, "yx425_sendPhoneCode");

        if (captcha) {
            // Passes the captcha by signalling pass with a token of the form token-plus-phone,
            // which the platform in these tests accepts.
            signal(waitForDialog(VaptchaDialog.class), "pass", "token-" + phone);
        }
        RegisterSetPasswordDialog password = waitForDialog(RegisterSetPasswordDialog.class);
        // The captcha dialog shows exactly when the server needs it; with the switch off, the flow
        // goes from the phone page straight to the password page.
        assertEquals(captcha, ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VaptchaDialog));
        type(password, "yx425_loginpassword2", "pass123");
        tap(password, "yx425_login2");

        assertTrue(waitForGame(activity).contains("username=" + phone + "&"));
        // After the registration the issued code is no longer held by the server for this phone.
        assertNull(server.getIssuedCode(phone));
    }

    @Test
    public void registersAnAccountWithTheIdCardSheetInMode3() throws Exception {
        MainActivity activity = launch().get();

        tap(waitForFragment(activity, LoginDialog.class), "yx425_register");
        tap(waitForFragment(activity, RegisterPhoneCodeDialog.class), "yx425_tv_regist_normal");
        RegisterAccountDialog page = waitForDialog(RegisterAccountDialog.class);
        // The account page fills in an account name itself; the test takes it as shown, so the
        // later checks know which account was made.
        String account = text(page, "yx425_loginaccount2");
        tap(page, "yx425_tv_tiptoIdcard");
        IdCardDialog idCard = waitForDialog(IdCardDialog.class);
        type(idCard, "yx425_id_card_et_name", "张三");
        type(idCard, "yx425_id_card_et_idcard", "11010119900307123X");
        tap(idCard, "yx425_id_card_bnt_submit");
        // A valid name and number close the ID-card sheet and return to the account page. The
        // details go with the registration below, as the platform's record confirms.
        assertFalse(idCard.isShowing());

        type(page, "yx425_loginpassword2", "pass123");
        ((CheckBox) view(page, "yx425_cb_regist_normal")).setChecked(true);
        tap(page, "yx425_login2");
        signal(waitForDialog(VaptchaDialog.class), "pass", "token-" + account);

        assertTrue(waitForGame(activity).contains("username=" + account + "&"));
        UserInfoResult info = ApiRequests.getUserInfo(UserInfoResult.class, account, "pass123");
        assertEquals("张三", info.getUser_iname());
        // The trailing X check character arrives unchanged, in upper case.
        assertEquals("11010119900307123X", info.getUser_idcard());
    }

    @Test
    public void findsThePasswordOfThePhonesOnlyAccountAndLogsInWithTheNewOne() throws Exception {
        MainActivity activity = launch().get();
        String phone = newPhone();
        // Registered by direct requests, the phone is itself the account and the only one on that
        // phone, so find-password goes straight to the reset page.
        registerByPhone(activity, phone);

        ResetPasswordDialog reset = findPassword(activity, phone, ResetPasswordDialog.class);
        type(reset, "yx425_update_pwd_et_pwd", "newpass1");
        tap(reset, "yx425_update_btn_pwd");
        loginWithPrefilled(activity, phone, "newpass1");
    }

    @Test
    public void findsThePasswordOfOneOfSeveralAccountsChosenFromTheList() throws Exception {
        MainActivity activity = launch().get();
        String phone = newPhone();
        registerByPhone(activity, phone);
        String other = newAccount();
        register(other, "pass123");
        // A second account is bound to the same phone with a freshly issued code, so the phone
        // then has two accounts and find-password shows the list.
        ApiRequests.getVerifyCode(GetVerifyResponse.class, phone);
        String code = TestPlatform.server().getIssuedCode(phone);
        assertEquals("1", ApiRequests.bindPhone(ResultWrapper.class, other, phone, code).getState());

        UserNameSelectFragment list = findPassword(activity, phone, UserNameSelectFragment.class);
        ListView names = view(list, "yx425_username_chit_list");
        // With two rows and the other account at 1, row 0 is the phone's own account; the click
        // marks row 1 before the select button confirms it.
        assertEquals(2, names.getCount());
        assertEquals(other, ((UserName) names.getItemAtPosition(1)).getUsername());
        names.performItemClick(names.getChildAt(1), 1, 1);
        tap(list, "yx425_select_name_bt");
        ResetPasswordDialog reset = waitForFragment(activity, ResetPasswordDialog.class);
        type(reset, "yx425_update_pwd_et_pwd", "newpass2");
        tap(reset, "yx425_update_btn_pwd");
        loginWithPrefilled(activity, other, "newpass2");
    }

    @Test
    public void phonePageChecksPhoneCodeAndAgreement() throws Exception {
        MainActivity activity = launch().get();
        tap(waitForFragment(activity, LoginDialog.class), "yx425_register");
        RegisterPhoneCodeDialog page = waitForFragment(activity, RegisterPhoneCodeDialog.class);

        // Seven digits fail the page's phone check on both buttons. An eleven-digit number
        // starting with 2 passes that check, but asking for a code is refused with a toast that
        // lacks the (425) prefix of the page's own checks.
        type(page, "yx425_et_label_phone", "1380000");
        tap(page, "yx425_getPhoneCode");
        assertEquals("(425)请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        tap(page, "yx425_sendPhoneCode");
        assertEquals("(425)请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(page, "yx425_et_label_phone", "23800001111");
        tap(page, "yx425_getPhoneCode");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // With a number of the right length, submit moves on to the code check and then the
        // agreement check, and none of these refusals opens the captcha.
        tap(page, "yx425_sendPhoneCode");
        assertEquals("(425)请输入验证码", ShadowToast.getTextOfLatestToast());
        type(page, "yx425_et_phone_code", "123456");
        tap(page, "yx425_sendPhoneCode");
        assertEquals("(425)请同意425平台协议", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof VaptchaDialog);
    }

    @Test
    public void captchaCancelEmptyTokenAndRefusedTokenKeepThePhonePage() throws Exception {
        MainActivity activity = launch().get();
        String phone = newPhone();
        String token = "token-" + phone;
        RegisterPhoneCodeDialog page = phonePageFilled(activity, phone, "123456");

        tap(page, "yx425_sendPhoneCode");
        // Cancel and an empty token each end with a toast and no dialog on top, leaving the phone
        // page for another try.
        signal(waitForDialog(VaptchaDialog.class), "cancel", "");
        assertEquals("取消手势验证", ShadowToast.getTextOfLatestToast());
        tap(page, "yx425_sendPhoneCode");
        signal(waitForDialog(VaptchaDialog.class), "pass", "");
        assertEquals("手势验证Token 异常， 请重试", ShadowToast.getTextOfLatestToast());
        assertNull(topDialog());

        // a token passes once: the password page, back to the phone page, and the same token again
        tap(page, "yx425_sendPhoneCode");
        signal(waitForDialog(VaptchaDialog.class), "pass", token);
        // The password page's back button returns to a phone page that still holds the number; the
        // agreement is ticked again before resubmitting.
        tap(waitForDialog(RegisterSetPasswordDialog.class), "yx425_regist_back");
        page = waitForFragment(activity, RegisterPhoneCodeDialog.class);
        assertEquals(phone, text(page, "yx425_et_label_phone"));
        ((CheckBox) view(page, "yx425_cb_regist_normal")).setChecked(true);
        tap(page, "yx425_sendPhoneCode");
        // The platform refuses the same token a second time, so a passed captcha cannot be reused
        // for another submit.
        signal(waitForDialog(VaptchaDialog.class), "pass", token);
        assertEquals("人机验证失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(topDialog());
        assertTrue(page.getDialog().isShowing());
    }

    @Test
    public void setPasswordPageChecksThePasswordAndShowsTheRefusedCode() throws Exception {
        MainActivity activity = launch().get();
        String phone = newPhone();
        // No code was requested for this phone, so 000000 passes the local checks and the captcha
        // and is refused only by the platform at registration.
        tap(phonePageFilled(activity, phone, "000000"), "yx425_sendPhoneCode");
        signal(waitForDialog(VaptchaDialog.class), "pass", "token-" + phone);
        RegisterSetPasswordDialog password = waitForDialog(RegisterSetPasswordDialog.class);

        tap(password, "yx425_login2");
        assertEquals("(425)请输入密码", ShadowToast.getTextOfLatestToast());
        // Five characters fall below the 6 to 20 length rule; pass123 has seven and passes.
        type(password, "yx425_loginpassword2", "pass1");
        tap(password, "yx425_login2");
        assertEquals("(425)密码为6-20位数字或字母!", ShadowToast.getTextOfLatestToast());
        type(password, "yx425_loginpassword2", "pass123");
        tap(password, "yx425_login2");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isShowing());
        assertNull(gameUrl(activity));
    }

    @Test
    public void accountPageChecksNamePasswordAgreementAndTheTakenName() throws Exception {
        MainActivity activity = launch().get();
        String taken = newAccount();
        register(taken, "pass123");
        tap(waitForFragment(activity, LoginDialog.class), "yx425_register");
        tap(waitForFragment(activity, RegisterPhoneCodeDialog.class), "yx425_tv_regist_normal");
        RegisterAccountDialog page = waitForDialog(RegisterAccountDialog.class);

        // Each case breaks one rule in the order the page checks them: empty name, five
        // characters, leading digit, underscore, empty password, five-character password. The last
        // case is all valid but with the agreement unticked.
        String[][] cases = {{"", "pass123", "(425)请输入用户名"}, {"abc12", "pass123", "(425)用户名长度需为6~20位数"},
                {"1abc123", "pass123", "(425)首位必须是字母"}, {"abc_123", "pass123", "(425)账号只能是字母和数字的组合"},
                {"abc1234", "", "(425)请输入密码"}, {"abc1234", "pass1", "(425)密码为6-20位数字或字母!"},
                {"abc1234", "pass123", "(425)请同意425平台协议"}};
        for (String[] c : cases) {
            type(page, "yx425_loginaccount2", c[0]);
            type(page, "yx425_loginpassword2", c[1]);
            tap(page, "yx425_login2");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The taken name passes every local check and the captcha, and only the platform refuses
        // it, leaving the account page open.
        type(page, "yx425_loginaccount2", taken);
        ((CheckBox) view(page, "yx425_cb_regist_normal")).setChecked(true);
        tap(page, "yx425_login2");
        signal(waitForDialog(VaptchaDialog.class), "pass", "token-" + taken);
        assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());

        // the account page asked for again replaces the one showing
        RegisterAccountDialog again = DialogManager.getInstance().showRegisterAccountDialog(activity);
        settle();
        assertFalse(page.isShowing());
        assertTrue(again.isShowing());
    }

    @Test
    public void findPasswordPagesCheckPhoneCodeUnboundPhoneAndNewPassword() throws Exception {
        MainActivity activity = launch().get();
        tap(waitForFragment(activity, LoginDialog.class), "yx425_tv_find_pwd");
        FindPasswordByPhoneDialog find = waitForFragment(activity, FindPasswordByPhoneDialog.class);

        // Seven digits are refused by both buttons with the same local toast.
        type(find, "yx425_findpwd_index_et_phone", "1380000");
        tap(find, "yx425_btn_resend_veri_code");
        assertEquals("(425)请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        tap(find, "yx425_findpwd_verify_btn_submit");
        assertEquals("(425)请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String unbound = newPhone();
        type(find, "yx425_findpwd_index_et_phone", unbound);
        // The unbound number passes the phone check, so submitting without a code stops at the
        // code check. Once a code is issued, the platform answers that no account is bound.
        tap(find, "yx425_findpwd_verify_btn_submit");
        assertEquals("(425)请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(find, "yx425_btn_resend_veri_code");
        type(find, "yx425_et_veri_code", TestPlatform.server().getIssuedCode(unbound));
        tap(find, "yx425_findpwd_verify_btn_submit");
        assertEquals("该手机号未绑定账号", ShadowToast.getTextOfLatestToast());
        assertTrue(find.getDialog().isShowing());

        String phone = newPhone();
        registerByPhone(activity, phone);
        type(find, "yx425_findpwd_index_et_phone", phone);
        tap(find, "yx425_btn_resend_veri_code");
        type(find, "yx425_et_veri_code", TestPlatform.server().getIssuedCode(phone));
        tap(find, "yx425_findpwd_verify_btn_submit");
        ResetPasswordDialog reset = waitForFragment(activity, ResetPasswordDialog.class);
        // Empty and four-character passwords are refused by the reset page's own checks.
        tap(reset, "yx425_update_btn_pwd");
        assertEquals("(425)请输入密码", ShadowToast.getTextOfLatestToast());
        type(reset, "yx425_update_pwd_et_pwd", "new1");
        tap(reset, "yx425_update_btn_pwd");
        assertEquals("(425)密码为6-20位数字或字母!", ShadowToast.getTextOfLatestToast());
        // The old password still logs in through the API, so neither refused reset changed it.
        assertEquals("1", ApiRequests.login(LoginResponse.class, phone, "pass123", activity).getState());
    }

    /** The phone page from the login dialog's register button, with phone, code and the agreement ticked. */
    private static RegisterPhoneCodeDialog phonePageFilled(MainActivity activity, String phone, String code) {
        tap(waitForFragment(activity, LoginDialog.class), "yx425_register");
        RegisterPhoneCodeDialog page = waitForFragment(activity, RegisterPhoneCodeDialog.class);
        type(page, "yx425_et_label_phone", phone);
        type(page, "yx425_et_phone_code", code);
        ((CheckBox) view(page, "yx425_cb_regist_normal")).setChecked(true);
        return page;
    }

    /** A phone account on the stand-in, made as the phone page makes it (the account is the phone). */
    private static void registerByPhone(MainActivity activity, String phone) throws Exception {
        // The code must be requested first so the server issues it; the registration then uses it,
        // with the phone as the account name and pass123 as the password.
        ApiRequests.getVerifyCode(GetVerifyResponse.class, phone);
        String code = TestPlatform.server().getIssuedCode(phone);
        assertEquals("1", ApiRequests.register(LoginResponse.class, phone, "pass123", code, activity, false, "", "").getState());
    }

    /** From the login dialog's find-password link: phone, issued code, submit; answers the page that follows. */
    private static <T extends DialogFragment> T findPassword(MainActivity activity, String phone, Class<T> next) throws Exception {
        tap(waitForFragment(activity, LoginDialog.class), "yx425_tv_find_pwd");
        FindPasswordByPhoneDialog find = waitForFragment(activity, FindPasswordByPhoneDialog.class);
        type(find, "yx425_findpwd_index_et_phone", phone);
        tap(find, "yx425_btn_resend_veri_code");
        type(find, "yx425_et_veri_code", TestPlatform.server().getIssuedCode(phone));
        tap(find, "yx425_findpwd_verify_btn_submit");
        // Which fragment follows depends on how many accounts the phone has: the reset page for
        // one, the name list for several. The caller names the one it expects.
        return waitForFragment(activity, next);
    }

    /** The login dialog comes back filled with the account and its new password; logging in loads the game. */
    private static void loginWithPrefilled(MainActivity activity, String account, String password) {
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        // After a reset, the login dialog returns holding the account and the new password, so one
        // tap on login is enough.
        assertEquals(account, text(login, "yx425_loginaccount"));
        assertEquals(password, text(login, "yx425_loginpassword"));
        tap(login, "yx425_login");
        assertTrue(waitForGame(activity).contains("username=" + account + "&"));
    }

    /** Plays the hosted captcha page: it calls the dialog's vaptchaInterface with its signal and token. */
    private static void signal(VaptchaDialog dialog, String signal, String token) throws Exception {
        WebView web = view(dialog, "yx425_web_vaptcha");
        // The page's message is a JSON object with the signal and the token under data, e.g.
        // {"signal":"pass","data":"token-abc"}.
        callJs(shadowOf(web).getJavascriptInterface("vaptchaInterface"), "signal",
                "{\"signal\":\"" + signal + "\",\"data\":\"" + token + "\"}");
    }
}
