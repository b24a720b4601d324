/*
 * Drives the page's JavaScript pay call end to end. Each test logs in a fresh account, builds the
 * thirteen page fields, signs them as the game's server would and hands them to the page's pay
 * method. A refusal is checked by its toast and by no pay-centre activity being started. An
 * accepted pay is followed into the pay centre, whose order, amount and voucher views are read.
 * The real-name gate sits in the middle, so tests either verify the user on the platform first or
 * go through the ID-card prompt.
 */
package com.calrizo.webshell;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrizo.webshell.tool.Md5Util;
import com.yd425.layout.activity.PayCenterActivity;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.PayOrderInfo;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.dialog.IdCardDialog;
import com.yd425.layout.dialog.IdCardPromptDialog;
import com.yd425.layout.dialog.LoadingDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yltianmu.gamesdk.api.TMSDK;
import com.yltianmu.gamesdk.callback.TMPayCallBack;
import com.yltianmu.gamesdk.model.params.TMPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The page's JS pay with its field and sign checks, then TMSDK.pay through
 * YLSYGame.pay (login, order validation, real-name gate, deep order) to the pay centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageJobsTest {

    /** The page's pay fields in the order of the JS call, valid except where a test changes one. */
    private static final String[] FIELDS = {"username", "amount", "orderid", "gamename", "rolenid", "rolename",
            "serverId", "serverName", "productName", "productDesc", "orderTime", "extra", "sign"};

    @Test
    public void pageFieldChecksToastAndStop() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        String user = player();
        // {field, value, toast}, in the order the page's fields are checked; each call is signed as it is sent
        String[][] cases = {{"username", "", "支付账号不得为空"}, {"amount", "0", "请输入正确的充值金额"},
                {"amount", "six", "充值金额必须为数值类型"}, {"serverName", "", "请输入正确的服务器区服名称"},
                {"serverId", "", "请输入正确的服务器区服id"}, {"rolename", "", "请输入正确的玩家游戏角色名"},
                {"rolenid", "", "请输入正确的玩家游戏角色id"}, {"orderid", "", "请输入正确的订单号"},
                {"productName", "", "请输入正确的商品名称"}, {"productDesc", "", "商品描述不得为空"},
                {"extra", "", "扩展信息不得为空"}};
        for (String[] c : cases) {
            // A fresh valid set each round means only the field under test is wrong. Signing after
            // the change keeps the sign valid, so the field check, not the sign check, answers.
            String[] f = fields(user, "6");
            f[Arrays.asList(FIELDS).indexOf(c[0])] = c[1];
            // With toasts cleared, a call that toasts nothing fails on null instead of passing on
            // the previous round's toast; the field name is the assertion message.
            ShadowToast.reset();
            callPay(activity, sign(f));
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNoPayCentre(activity);
    }

    @Test
    public void badSignIsRefused() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        String[] f = sign(fields(player(), "6"));
        // Index 1 is the amount, one of the four signed fields, so the sign made for 6 no longer
        // matches.
        f[1] = "60"; // the amount changed after signing
        callPay(activity, f);
        assertEquals("签名信息不合法, 取消支付", ShadowToast.getTextOfLatestToast());
        assertNoPayCentre(activity);
    }

    @Test
    public void payBeforeLoginOnlyToastsNotLoggedIn() throws Exception {
        MainActivity activity = launch().get(); // the login dialog is up, nobody is logged in
        final StringBuilder results = new StringBuilder();
        TMPayParams params = new TMPayParams();
        params.setUsername("nobody");
        params.setAmount(6);
        params.setOrderid("G1001");
        params.setRolename("角色一");
        params.setProductname("元宝");
        params.setGameServerId("1");
        params.setGameServerName("一区");
        params.setExtra("extra-1");
        ShadowToast.reset();
        // The callback records every result; it must stay empty, so a pay before login ends in a
        // toast and nothing reaches the callback.
        TMSDK.pay(activity, params, new TMPayCallBack() {
            public void onPaySuccess() { results.append("success"); }
            public void onPayFailed() { results.append("failed"); }
            public void onPayCancel() { results.append("cancel"); }
            public void onPayChecking() { results.append("checking"); }
        });
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("SY has not logged"));
        assertEquals("", results.toString());
        assertNoPayCentre(activity);
    }

    @Test
    public void orderValidatorMessageCancelsThePay() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        String[] f = fields(player(), "6");
        // 251 is the fewest such characters that exceed the limit, since 250 of them count exactly
        // 500.
        char[] extra = new char[251];
        Arrays.fill(extra, '扩'); // 502 double-byte length
        f[Arrays.asList(FIELDS).indexOf("extra")] = new String(extra);
        callPay(activity, sign(f));
        assertTrue(ShadowToast.showedToast("(425)扩展信息长度不得大于500"));
        // The validator's message comes first and the exit toast last, so one is found in the
        // toast history and the other as the latest.
        assertEquals("退出支付", ShadowToast.getTextOfLatestToast());
        assertNoPayCentre(activity);
    }

    @Test
    public void verifiedUserPassesTheGateAndGetsADeepOrderInThePayCentre() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        String user = player();
        verify(user);
        redeemVouchers(user);
        callPay(activity, sign(fields(user, "60")));
        Activity centre = openPayCentre(activity).get();
        boolean gate = false; // the gate's progress dialog asked the platform
        // Looks through every dialog shown so far, not just the current one, for the gate's
        // loading dialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            gate |= d instanceof LoadingDialog;
        }
        assertTrue(gate);

        PayOrderInfo order = (PayOrderInfo) centre.getIntent().getSerializableExtra("order_info");
        // G1001 is the page's orderid, so a different value shows that the centre was handed a new
        // order.
        assertNotEquals("G1001", order.getOrder()); // the deep order created on the platform
        assertEquals("2", ApiRequests.queryOrder(ResultWrapper.class, user, order.getOrder()).getState()); // known, unpaid
        assertEquals("60.00元", text(centre, "yx425_recharge_money"));
        assertEquals("游 戏：游戏1001", text(centre, "yx425_recharge_game"));
        assertEquals("帐 号：" + user, text(centre, "yx425_recharge_account"));
        // the user redeemed two vouchers (5 from 10 yuan, 10 from 50): the placeholder and both are listed,
        // the cheapest one that the amount reaches is chosen
        assertEquals(3, ((android.widget.ListView) view(centre, "yx425_recharge_chit_list")).getAdapter().getCount());
        // Worked: 60 reaches both the 10 and the 50 threshold, and the 5 voucher is the one taken,
        // so the process reads 60.0-5= and the sum 55.0.
        assertEquals("60.0-5=", text(centre, "yx425_recharge_sum_process"));
        assertEquals("55.0", text(centre, "yx425_recharge_sum"));
    }

    @Test
    public void payCentreOfAUserWithoutVouchersChargesTheFullAmount() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        String user = player();
        verify(user);
        callPay(activity, sign(fields(user, "60")));
        Activity centre = openPayCentre(activity).get();
        assertEquals("60.00元", text(centre, "yx425_recharge_money"));
        assertEquals("帐 号：" + user, text(centre, "yx425_recharge_account"));
        // Without vouchers the list holds no rows, not even the placeholder, and the deduction is
        // 0, so 60.0-0= gives 60.0; the voucher button then only toasts.
        assertEquals(0, ((android.widget.ListView) view(centre, "yx425_recharge_chit_list")).getAdapter().getCount());
        assertEquals("60.0-0=", text(centre, "yx425_recharge_sum_process"));
        assertEquals("60.0", text(centre, "yx425_recharge_sum"));
        tap(view(centre, "yx425_recharge_chit"));
        assertEquals("(425)没有代金券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unverifiedUserVerifiesAtTheGateThenReachesThePayCentre() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        callPay(activity, sign(fields(player(), "6")));
        IdCardPromptDialog gate = waitForDialog(IdCardPromptDialog.class);
        tap(gate, "yx425_bt_continue");
        IdCardDialog sheet = waitForDialog(IdCardDialog.class);
        type(sheet, "yx425_id_card_et_name", "张三");
        type(sheet, "yx425_id_card_et_idcard", "110101199003071234");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("(425)实名认证成功，退出此页面后继续支付", ShadowToast.getTextOfLatestToast());
        // The pay goes on after the sheet is left by its back button, and the centre then opens
        // with the 6 yuan amount.
        tap(sheet, "yx425_id_card_win_back");
        assertEquals("6.00元", text(openPayCentre(activity).get(), "yx425_recharge_money"));
    }

    @Test
    public void unverifiedUserWhoLeavesTheGateCancelsThePay() throws Exception {
        MainActivity activity = launchLoggedIn(newAccount(), "pass123").get();
        callPay(activity, sign(fields(player(), "6")));
        waitForDialog(IdCardPromptDialog.class).cancel(); // back key
        // settle lets the prompt's cancel handling run before the toasts are read.
        settle();
        assertTrue(ShadowToast.showedToast("(425)取消支付（请先进行实名认证）"));
        assertEquals("退出支付", ShadowToast.getTextOfLatestToast());
        assertNoPayCentre(activity);
    }

    // ---- steps ----

    private static String player() {
        // Reads the name of whoever the SDK has logged in, so the fields match the session that
        // the pay will check.
        return TMSDK.getUserName();
    }

    /** Valid page fields for the user and amount, not yet signed. */
    public static String[] fields(String user, String amount) {
        // Index order follows FIELDS; productDesc is the amount plus a suffix, and the sign slot
        // is left empty for sign() to fill.
        return new String[]{user, amount, "G1001", "测试游戏", "r1", "角色一", "1", "一区", "元宝", amount + "元宝",
                "1700000000", "extra-1", ""};
    }

    /** Signs as the game's server does: md5(amount + orderid + orderTime + username + key), lower-case. */
    public static String[] sign(String[] f) {
        // Worked order: f[1] amount, f[2] orderid, f[10] orderTime, f[0] username, then the key.
        // The other fields are outside the sign. The array is changed in place and returned, so
        // calls can nest.
        f[12] = Md5Util.MD5(f[1] + f[2] + f[10] + f[0] + "tmh5-sign-key-01").toLowerCase();
        return f;
    }

    /** The page calls YLH5Interface.pay with the fields; the screen then settles. */
    public static void callPay(MainActivity activity, String[] f) throws Exception {
        // The cast spreads the array as the varargs, one string per JS parameter, instead of
        // passing it as one argument.
        callJs(page(activity), "pay", (Object[]) f);
    }

    /** Real-name information on the platform, as the SDK's own real-name request sends it. */
    public static void verify(String user) throws Exception {
        // The platform answers state 1 on success; the user then meets the gate already verified,
        // and no prompt appears.
        assertEquals("1", ApiRequests.updateUserIdInfo(ResultWrapper.class, user, "110101199003071234", "张三").getState());
    }

    /** The pay centre that the activity started, brought up as the system would, once its pay list shows. */
    public static ActivityController<PayCenterActivity> openPayCentre(Activity from) {
        final ActivityController<PayCenterActivity> controller = nextStarted(from, PayCenterActivity.class);
        // Waits until no loading dialog is up and the money view has text, the sign that the pay
        // list was bound; a timeout fails with the message.
        assertTrue("the pay list was not shown", waitFor(() -> !DialogManager.getInstance().isLoadingShowing()
                && text(controller.get(), "yx425_recharge_money").length() > 0));
        return controller;
    }

    private static void assertNoPayCentre(Activity activity) {
        settle();
        Intent next;
        // Drains every intent the activity started and fails on the first one aimed at the pay
        // centre; other activities, and intents without a component, pass.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null
                    && next.getComponent().getClassName().equals(PayCenterActivity.class.getName()));
        }
    }
}
