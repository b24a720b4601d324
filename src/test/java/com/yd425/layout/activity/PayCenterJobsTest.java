/*
 * Drives the pay centre from start to finish. Each test logs in a new verified account and has the
 * game page ask to pay an amount. It then picks a method in the grid, taps pay, and checks the
 * toast that MainActivity shows for the game's callback and whether the pay screens finish. The
 * helpers share the game and user fields: login sets them and pay reads them, so login must run
 * first. Web methods are driven by calling the page's WebViewClient and script interface with HTML
 * fetched from the server; TestPlatform marks orders paid and ApiRequests reads back balances and
 * vouchers.
 */
package com.yd425.layout.activity;

import static com.calrizo.webshell.AppHarness.*;
import static com.calrizo.webshell.PayPageJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.calrizo.webshell.MainActivity;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.PayInfo;
import com.yd425.layout.bean.PayVoucher;
import com.yd425.layout.bean.response.LBBalanceResponse;
import com.yd425.layout.bean.response.VoucherResponse;
import com.yd425.layout.dialog.CancelPayDialog;
import com.yd425.layout.dialog.PayExitDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yltianmu.gamesdk.api.TMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.TestPlatform;

/**
 * Paying in the pay centre, from the game page's pay: each method to its ending in the game's callback
 * (MainActivity toasts it), vouchers, and the leave-payment and cancelled dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCenterJobsTest {

    /**
     * The address that the paid H5 page's "done" link points to; following it is expected to end
     * the payment with success.
     */
    private static final String SUCCESS_URL = "http://pay.vendor.example/Index/success";

    /**
     * Set by login and read by pay, so every helper that opens a pay centre needs login to have
     * run in the same test.
     */
    private MainActivity game;
    private String user;

    @Test
    public void sdkAppPayUnpaidFails() throws Exception {
        PayCenterActivity centre = payCentre("6");
        // Method 1 is paid through PayTask, whose paid flag is still false here, so the pay comes
        // back unpaid.
        choose(centre, 1);
        tap(view(centre, "yx425_recharge_pay"));
        waitForToast("支付失败");
        assertTrue(centre.isFinishing());
    }

    @Test
    public void sdkAppPayPaidSucceeds() throws Exception {
        PayCenterActivity centre = payCentre("6");
        choose(centre, 1);
        PayTask.setPaid(true);
        try {
            tap(view(centre, "yx425_recharge_pay"));
            waitForToast("支付成功");
        } finally {
            PayTask.setPaid(false);
        }
        assertTrue(centre.isFinishing());
    }

    @Test
    public void coinsRefusedUntilATopUpIsPaidThenPayAtOnce() throws Exception {
        PayCenterActivity centre = payCentre("6");
        chooseCoins(centre);
        // A new account starts with no coins, so the pay button is disabled and shows the top-up
        // prompt instead of paying.
        assertEquals("0", text(centre, "yx425_lb_balance"));
        Button pay = view(centre, "yx425_recharge_pay");
        assertFalse(pay.isEnabled());
        assertEquals("余额不足请充值后再试", pay.getText().toString());

        // The refresh tap is needed because the centre keeps showing the balance it loaded when
        // coins were chosen.
        topUp(user, 30);
        TestPlatform.server().addExclusiveCoins(user, 20);
        tap(view(centre, "yx425_recharge_refresh"));
        assertTrue(waitFor(() -> text(centre, "yx425_lb_balance").equals("30")));
        assertEquals("20", text(centre, "yx425_lb_exlusive"));
        assertTrue(pay.isEnabled());
        tap(pay);
        waitForToast("支付成功");
        // Paying 6 leaves 30 - 6 = 24 coins; the 20 exclusive coins are not counted in this
        // figure.
        assertEquals(24, ApiRequests.getUserCoin(LBBalanceResponse.class, user).getCoin());
    }

    @Test
    public void cardPageSuccessWordsReachTheGame() throws Exception {
        CardPayWebActivity card = cardPage();
        String order = cardOrder(card);
        // The order is marked paid before the card page's HTML is fetched, so the page comes back
        // with its success words.
        assertTrue(TestPlatform.server().markPaid(order));
        showSource(card, fetch(base() + "/page/cardpay?orderNum=" + order));
        waitForToast("支付成功");
        assertTrue(card.isFinishing());
    }

    @Test
    public void cardPageErrorWordsReachTheGame() throws Exception {
        CardPayWebActivity card = cardPage();
        // Empty card number and password make the page come back with its error words.
        showSource(card, fetch(base() + "/page/cardpay?orderNum=" + cardOrder(card) + "&cardNum=&cardPwd="));
        waitForToast("支付失败");
        assertTrue(card.isFinishing());
    }

    @Test
    public void h5PagesEndAtTheSuccessAddress() throws Exception {
        login();
        for (int method : new int[]{12, 13, 14, 17}) {
            // Clears the previous method's 支付成功 toast so it cannot satisfy this method's check.
            ShadowToast.reset();
            PayCenterActivity centre = pay("6");
            choose(centre, method);
            tap(view(centre, "yx425_recharge_pay"));
            H5WebActivity page = nextStarted(centre, H5WebActivity.class).get();
            WebView web = view(page, "yx425_mywebView");
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(base() + "/page/h5pay?orderNum="));
            // The order number is everything after the first '='; for example
            // ".../page/h5pay?orderNum=ABC" gives "ABC".
            assertTrue(TestPlatform.server().markPaid(url.substring(url.indexOf('=') + 1)));
            String done = link(fetch(url), "done"); // the paid page's way out
            assertEquals(SUCCESS_URL, done);
            // Returning true means the app handles the success address itself rather than loading
            // it, which ends both the page and the centre.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done));
            waitForToast("支付成功");
            assertTrue("method " + method, page.isFinishing() && centre.isFinishing());
        }
    }

    @Test
    public void h5PayErrorAddressEndsInTheCancelledDialog() throws Exception {
        PayCenterActivity centre = payCentre("6");
        choose(centre, 12);
        tap(view(centre, "yx425_recharge_pay"));
        H5WebActivity page = nextStarted(centre, H5WebActivity.class).get();
        leaveH5(page);
        assertTrue(page.isFinishing());
        CancelPayDialog cancelled = waitForDialog(CancelPayDialog.class);
        // Opening the dialog reports nothing; the 退出支付 toast only comes once its close button is
        // tapped.
        assertFalse(ShadowToast.showedToast("退出支付")); // reported when the dialog closes
        tap(cancelled, "yx425_alert_dialog_btn_close");
        waitForToast("退出支付");
        assertTrue(centre.isFinishing());
    }

    @Test
    public void qrOrderQueryUnpaidEndsChecking() throws Exception {
        ActivityController<H5QRWebActivity> qr = qrPage();
        backFromPayApp(qr);
        // Coming back from the pay app starts an order query, shown as the loading dialog.
        assertTrue(DialogManager.getInstance().isLoadingShowing()); // 订单查询中...
        waitForToast("支付检查中");
        assertTrue(qr.get().isFinishing());
    }

    @Test
    public void qrOrderQueryPaidEndsInSuccess() throws Exception {
        ActivityController<H5QRWebActivity> qr = qrPage();
        // The QR activity receives the order number as an extra, so it can be marked paid before
        // the user returns.
        assertTrue(TestPlatform.server().markPaid(qr.get().getIntent().getStringExtra("orderNum")));
        backFromPayApp(qr);
        waitForToast("支付成功");
        assertTrue(qr.get().isFinishing());
    }

    @Test
    public void voucherChosenIsDeducted() throws Exception {
        login();
        redeemVouchers(user);
        topUp(user, 98);
        PayCenterActivity centre = pay("60");
        chooseCoins(centre);
        tap(view(centre, "yx425_recharge_chit"));
        ListView chits = view(centre, "yx425_recharge_chit_list");
        // The 10 voucher needs an amount above 50 yuan (see voucherAboveTheAmountIsRefused), so 60
        // qualifies.
        int ten = position(chits, "10");
        String key = ((PayVoucher) chits.getAdapter().getItem(ten)).getVoucher_key();
        chits.performItemClick(null, ten, ten);
        settle();
        assertEquals("10元代金券", text(centre, "yx425_choose_vouchers"));
        // 60 - 10 = 50 is charged; from 98 coins that leaves 98 - 50 = 48.
        assertEquals("60.0-10=", text(centre, "yx425_recharge_sum_process"));
        assertEquals("50.0", text(centre, "yx425_recharge_sum"));
        tap(view(centre, "yx425_recharge_pay"));
        waitForToast("支付成功");
        assertEquals(48, ApiRequests.getUserCoin(LBBalanceResponse.class, user).getCoin());
        // A used voucher is no longer among the user's vouchers, so its key must not come back.
        for (PayVoucher v : ApiRequests.getVoucher(VoucherResponse.class, "1", user).getData()) {
            assertNotEquals(key, v.getVoucher_key());
        }
    }

    @Test
    public void voucherAboveTheAmountIsRefused() throws Exception {
        login();
        redeemVouchers(user);
        PayCenterActivity centre = pay("12");
        chooseCoins(centre);
        tap(view(centre, "yx425_recharge_chit"));
        ListView chits = view(centre, "yx425_recharge_chit_list");
        chits.performItemClick(null, position(chits, "10"), 0);
        settle();
        assertEquals("(425)充值金额大于50元才能使用该代金券", ShadowToast.getTextOfLatestToast());
        // The centre has the 5 voucher chosen for 12 yuan, and the refused 10 does not replace it.
        assertEquals("12.0-5=", text(centre, "yx425_recharge_sum_process")); // the 5 stays chosen
    }

    @Test
    public void voucherInUseIsRefused() throws Exception {
        // a first pay with the 5 voucher (chosen for 12 yuan) leaves its order unpaid
        login();
        redeemVouchers(user);
        PayCenterActivity first = pay("12");
        // Method 12 is an H5 page; cancelling it leaves the order with the voucher unpaid.
        choose(first, 12);
        tap(view(first, "yx425_recharge_pay"));
        leaveH5(nextStarted(first, H5WebActivity.class).get());
        tap(waitForDialog(CancelPayDialog.class), "yx425_alert_dialog_btn_close");
        waitForToast("退出支付");

        PayCenterActivity centre = pay("12");
        choose(centre, 12);
        ShadowToast.reset();
        tap(view(centre, "yx425_recharge_pay"));
        assertEquals("(425)该代金券使用中，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(centre.isFinishing());
        // Drains every started intent; any with a component would be an app screen, such as a pay
        // page, so all must be implicit.
        for (android.content.Intent next; (next = shadowOf(centre).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // no pay page
        }
    }

    @Test
    public void leavePaymentDialogContinuesOrCancels() throws Exception {
        PayCenterActivity centre = payCentre("6");
        tap(view(centre, "yx425_recharge_close"));
        PayExitDialog leave = waitForDialog(PayExitDialog.class);
        assertTrue(texts(leave.getWindow().getDecorView()).contains("交易未完成，是否结束支付?"));
        // 继续支付 only closes the dialog, so the centre must stay open.
        tap(leave, "yx425_positiveButton"); // 继续支付
        assertFalse(leave.isShowing());
        assertFalse(centre.isFinishing());

        tap(view(centre, "yx425_recharge_close"));
        tap(waitForDialog(PayExitDialog.class), "yx425_negativeButton"); // 确定退出
        waitForToast("退出支付");
        assertTrue(centre.isFinishing());
    }

    // ---- steps ----

    private void login() throws Exception {
        // Each test gets a new account, so balances, vouchers and orders start empty.
        game = launchLoggedIn(newAccount(), "pass123").get();
        user = TMSDK.getUserName();
        verify(user);
    }

    /** A verified user logged in, whose game page asked to pay the amount: the pay centre as it opens. */
    private PayCenterActivity payCentre(String amount) throws Exception {
        login();
        return pay(amount);
    }

    /** The logged-in user's game page asked to pay the amount: the pay centre as it opens. */
    private PayCenterActivity pay(String amount) throws Exception {
        // The signed pay fields go to the game page's pay call, which is what opens the pay
        // centre.
        callPay(game, sign(fields(user, amount)));
        return openPayCentre(game).get();
    }

    /** Taps the grid entry of the pay method. */
    private static void choose(PayCenterActivity centre, int method) {
        GridView grid = view(centre, "yx425_recharge_grid");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matches on the PayInfo id, not the grid position, because the set and order of
            // methods shown can differ.
            if (((PayInfo) grid.getAdapter().getItem(i)).getId() == method) {
                // true means the grid's click listener handled the tap; settle then lets the
                // centre update before the caller continues.
                assertTrue(grid.performItemClick(null, i, i));
                settle();
                return;
            }
        }
        // Reached only when the centre does not offer the method.
        throw new AssertionError("no pay method " + method);
    }

    /** Chooses the coin balances and waits for them to load. */
    private static void chooseCoins(final PayCenterActivity centre) {
        // Method 3 is the coin balance, which loads over the network behind a loading dialog.
        choose(centre, 3);
        assertTrue(waitFor(() -> !DialogManager.getInstance().isLoadingShowing()
                && text(centre, "yx425_lb_balance").length() > 0));
    }

    /** The position in the voucher list of the voucher of that amount. */
    private static int position(ListView chits, String amount) {
        for (int i = 0; i < chits.getAdapter().getCount(); i++) {
            // The first voucher whose amount text equals the given one, such as "10"; equal
            // amounts further down are never chosen.
            if (amount.equals(((PayVoucher) chits.getAdapter().getItem(i)).getType_amount())) {
                return i;
            }
        }
        throw new AssertionError("no voucher of " + amount);
    }

    /** Method 4: the card page that the pay request answered with, shown in CardPayWebActivity. */
    private CardPayWebActivity cardPage() throws Exception {
        PayCenterActivity centre = payCentre("6");
        choose(centre, 4);
        tap(view(centre, "yx425_recharge_pay"));
        return nextStarted(centre, CardPayWebActivity.class).get();
    }

    private static String cardOrder(CardPayWebActivity card) {
        WebView web = view(card, "yx425_frag_card_webview");
        // The card page is shown with loadDataWithBaseURL, not loadUrl, so its HTML is read from
        // that call.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The order number is taken from the form's orderNum input.
        Matcher m = Pattern.compile("name=\"orderNum\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** What the card page's onPageFinished script hands to window.obj.showSource. */
    private static void showSource(CardPayWebActivity card, String html) throws Exception {
        WebView web = view(card, "yx425_frag_card_webview");
        // Passes the HTML from "<head>" on; if the HTML has no "<head>", indexOf gives -1 and
        // substring throws.
        callJs(shadowOf(web).getJavascriptInterface("obj"), "showSource", html.substring(html.indexOf("<head>")));
    }

    /** The unpaid H5 page's cancel link, followed as the WebView would. */
    private static void leaveH5(H5WebActivity page) throws Exception {
        WebView web = view(page, "yx425_mywebView");
        // The cancel link is read from the page as the server serves it for the unpaid order.
        String cancel = link(fetch(shadowOf(web).getLastLoadedUrl()), "cancel");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cancel));
        settle();
    }

    /** Method 25: the QR page of the order, shown in H5QRWebActivity. */
    private ActivityController<H5QRWebActivity> qrPage() throws Exception {
        PayCenterActivity centre = payCentre("6");
        choose(centre, 25);
        tap(view(centre, "yx425_recharge_pay"));
        ActivityController<H5QRWebActivity> qr = nextStarted(centre, H5QRWebActivity.class);
        String order = qr.get().getIntent().getStringExtra("orderNum");
        // The QR activity gets the page address in its "html" extra, built from the same order
        // number.
        assertEquals(base() + "/page/qrpay?orderNum=" + order, qr.get().getIntent().getStringExtra("html"));
        return qr;
    }

    /** The page hands the payment to the pay app; the user comes back to the page. */
    private static void backFromPayApp(ActivityController<H5QRWebActivity> qr) {
        WebView web = webView(qr.get().getWindow().getDecorView());
        // An alipays address hands the payment to the pay app, which should start an activity
        // rather than load in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "alipays://platformapi/startapp?appId=20000067"));
        assertNotNull(shadowOf(qr.get()).getNextStartedActivity());
        // Running the lifecycle round trip is what makes the page treat the user as back from the
        // pay app.
        qr.pause().stop().restart().start().resume();
    }

    /**
     * A depth-first search that returns the first WebView in child order, or null if the tree
     * holds none.
     */
    private static WebView webView(android.view.View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView web = webView(((android.view.ViewGroup) root).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    private static String base() {
        return System.getProperty("yx425.server");
    }

    private static String link(String html, String id) {
        // The id and href must appear in exactly this form, one space apart with double quotes, or
        // the assertion fails with the page's HTML as its message.
        Matcher m = Pattern.compile("<a id=\"" + id + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }
}
