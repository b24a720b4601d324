/*
 * Drives the login dialog's side sheets end to end: the registration agreement text, the back-door
 * login sheet, and the ID-card sheet that goes with a back-door registration. Each test launches
 * the app through the shared harness and reaches a sheet by tapping named views. It then checks
 * the outcome through the showing dialogs, the latest toast, the game URL or a direct platform
 * query. The ID-card sheet can only be reached from an open back-door sheet, so the helpers at the
 * end open the sheets in that order.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.response.UserInfoResult;
import com.yd425.layout.dialog2.AgreementDialog;
import com.yd425.layout.dialog2.IdCardBackdoorDialog;
import com.yd425.layout.dialog2.LoginBackdoorDialog;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.dialog2.RegisterPhoneCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agreement text, the back-door login sheet and its ID-card sheet. */
@RunWith(RobolectricTestRunner.class)
public class LoginSheetsJobsTest {

    // ---- agreement ----

    @Test
    public void registrationsAgreementLinkShowsTheGbkAgreement() throws Exception {
        MainActivity activity = launch().get();
        tap(waitForFragment(activity, LoginDialog.class), "yx425_register");
        RegisterPhoneCodeDialog phonePage = waitForFragment(activity, RegisterPhoneCodeDialog.class);
        tap(phonePage, "yx425_tv_agreement_text");
        AgreementDialog first = waitForDialog(AgreementDialog.class);
        // asked for again, the agreement replaces the one showing
        tap(phonePage, "yx425_tv_agreement_text");
        settle();

        AgreementDialog agreement = waitForDialog(AgreementDialog.class);
        // Both conditions are needed: a second dialog stacked over the first would be a new
        // instance but would leave the first one showing.
        assertTrue(agreement != first && !first.isShowing());
        String text = text(agreement, "yx425_agreement_text");
        assertTrue(text, text.startsWith("用户协议\n\n一、总则\n"));
        // The back key goes straight to the dialog's onKeyDown, so this checks that the handler on
        // its own closes the dialog.
        agreement.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(agreement.isShowing());
    }

    // ---- back-door sheets ----

    @Test
    public void backdoorSheetLogsIn() throws Exception {
        MainActivity activity = launch().get();
        register("dooruser1", "pass123");
        // The account is registered directly first, so the sheet only has to sign in; the username
        // in the game URL shows which account the page was loaded for.
        login(openBackdoorSheet(activity), "dooruser1", "pass123");

        assertTrue(waitForGame(activity).contains("username=dooruser1&"));
        waitForLoginLoads();
    }

    @Test
    public void idCardSheetGoesWithTheBackdoorRegistration() throws Exception {
        MainActivity activity = launch().get();
        LoginBackdoorDialog sheet = openBackdoorSheet(activity);
        IdCardBackdoorDialog idCard = openIdCardSheet(sheet);
        type(idCard, "yx425_backdoor_name", "张三");
        type(idCard, "yx425_backdoor_idcard", "110101199001011234");
        tap(idCard, "yx425_backdoor_continue");
        // Continue closes the sheet, and the name reaches the platform with the sheet's
        // registration below, as the user-info lookup confirms.
        assertFalse(idCard.isShowing());

        type(sheet, "yx425_loginaccount", "dooruser2");
        type(sheet, "yx425_loginpassword", "pass123");
        tap(sheet, "yx425_register");
        assertTrue(waitForGame(activity).contains("username=dooruser2&"));
        UserInfoResult info = ApiRequests.getUserInfo(UserInfoResult.class, "dooruser2", "pass123");
        assertEquals("张三", info.getUser_iname());
    }

    @Test
    public void idCardSheetChecksNameNumberAndAge() throws Exception {
        // One sheet serves all three cases because each refusal leaves it open. The third number
        // differs from the valid one only in its birth digits, so it passes the number check and
        // fails on age.
        IdCardBackdoorDialog idCard = openIdCardSheet(openBackdoorSheet(launch().get()));
        assertIdCardToast(idCard, "z", "110101199001011234", "(425)！请输入真实姓名");
        assertIdCardToast(idCard, "张三", "", "(425)！请输入真实身份证号码");
        assertIdCardToast(idCard, "张三", "110101201501011234", "(425)！请输入成人身份证号码");
    }

    @Test
    public void backdoorRegistrationChecksTheAccountName() throws Exception {
        LoginBackdoorDialog sheet = openBackdoorSheet(launch().get());
        // The first name fails on its leading digit alone, and the second starts with a letter but
        // holds an underscore, so each toast isolates one rule.
        assertRegisterToast(sheet, "1dooruser", "(425)首位必须是字母");
        assertRegisterToast(sheet, "door_user", "(425)账号只能是字母和数字的组合");
    }

    // ---- steps ----

    private static LoginBackdoorDialog openBackdoorSheet(MainActivity activity) {
        LoginDialog login = waitForFragment(activity, LoginDialog.class);
        tap(login, "yx425_button_back_door");
        LoginBackdoorDialog sheet = waitForFragment(activity, LoginBackdoorDialog.class);
        // The login fragment has no Dialog once the sheet shows, so the sheet replaces the login
        // screen instead of stacking on it.
        assertNull(login.getDialog());
        return sheet;
    }

    private static IdCardBackdoorDialog openIdCardSheet(LoginBackdoorDialog sheet) {
        tap(sheet, "yx425_shimingrenzheng");
        return waitForDialog(IdCardBackdoorDialog.class);
    }

    private static void assertIdCardToast(IdCardBackdoorDialog idCard, String name, String number, String toast) {
        type(idCard, "yx425_backdoor_name", name);
        type(idCard, "yx425_backdoor_idcard", number);
        tap(idCard, "yx425_backdoor_continue");
        // A refused entry must toast and leave the sheet open, so the next case can type into it
        // again.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(idCard.isShowing());
    }

    private static void assertRegisterToast(LoginBackdoorDialog sheet, String account, String toast) {
        type(sheet, "yx425_loginaccount", account);
        type(sheet, "yx425_loginpassword", "pass123");
        tap(sheet, "yx425_register");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // This sheet is a fragment, so its showing state is read through getDialog(), unlike the
        // ID-card sheet, which is itself a dialog.
        assertTrue(sheet.getDialog().isShowing());
    }
}
