/*
 * Drives the logged-in game screen under Robolectric and checks the floating ball's overlays and
 * the dialogs its bar opens. Each test builds a new MainActivity through the shared harness and
 * keeps it in the controller field, so the pause and resume calls reach that same activity.
 * start() is the common path. The voucher test launches and registers by itself so the vouchers
 * can be redeemed before the login. Checks poll with waitFor or drain with settle rather than
 * sleeping, then read overlays, toasts, the clipboard and one private view field.
 */
package com.yd425.layout;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrizo.webshell.MainActivity;
import com.yd425.layout.dialog.GiftBagDialog;
import com.yd425.layout.dialog.GiftKeyDialog;
import com.yd425.layout.dialog.IdCardDialog;
import com.yd425.layout.dialog.IdCardPromptDialog;
import com.yd425.layout.dialog2.LoginDialog;
import com.yd425.layout.floatview.LogoFloatView;
import com.yd425.layout.floatview.TopWarnFloatView;
import com.yd425.layout.voucher.GiftAdapter;
import com.yd425.layout.widget.TopWarnView;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The float ball, real-name verification and the voucher marquee, from the app's start, logged in
 * against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobsTest {

    /**
     * Set by start() or by the voucher test before any lifecycle call; JUnit makes a new test
     * instance per test, so no activity carries over.
     */
    private ActivityController<MainActivity> controller;

    @Test
    public void ballShowsAfterLoginAgainOnResumeAndTheHomeKeyHidesIt() throws Exception {
        start();
        // Pausing must take the ball away, so the check after resume proves the resume itself
        // brings it back, not the login alone.
        controller.pause();
        assertNull(overlay(LogoFloatView.class));
        controller.resume();
        ball();

        // The same action and reason extra the system broadcasts on the home key; settle lets the
        // broadcast be delivered before the overlay is checked.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        settle();
        assertNull(overlay(LogoFloatView.class));
    }

    @Test
    public void voucherMarqueeAfterLoginScrollsAway() throws Exception {
        // an account that redeemed two vouchers logs in
        String account = newAccount();
        // Launched without the logged-in helper so the account exists and holds vouchers before
        // the login dialog is filled in.
        controller = launch();
        register(account, "pass123");
        redeemVouchers(account);
        login(waitForFragment(controller.get(), LoginDialog.class), account, "pass123");
        // The marquee appears asynchronously after login, so it is polled for before its first
        // child is read.
        assertTrue(waitFor(() -> overlay(TopWarnFloatView.class) != null));
        TopWarnView marquee = (TopWarnView) overlay(TopWarnFloatView.class).getChildAt(0);
        // drawContent is a private field of TopWarnView, read through the reflective field()
        // helper; the count of 2 matches the two redeemed vouchers.
        assertEquals("您有2张代币券", field(marquee, "drawContent"));

        // the view's timer ticks: 5 px each, until the text has passed the left edge
        for (int i = 0; i < 1000; i++) {
            // logic() is called directly instead of waiting on the view's timer: 1000 ticks at 5
            // px move the text 5000 px, which must carry this text past the left edge.
            marquee.logic();
        }
        settle();
        // Once scrolled away, the marquee overlay is gone and the ball overlay is back.
        assertNull(overlay(TopWarnFloatView.class));
        assertNotNull(overlay(LogoFloatView.class));
    }

    @Test
    public void gameCentreButtonToastsNotOpenYet() throws Exception {
        start();
        tapBar("yx425_yl_btn_game_cener");
        assertEquals("(425)游戏中心功能暂未开放!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftBagPagesClaimsAKeyCopiesItAndShowsItClaimedAfterwards() throws Exception {
        start();
        tapBar("yx425_yl_btn_gift");
        GiftBagDialog bag = waitForDialog(GiftBagDialog.class);
        final PullableListView list = view(bag, "yx425_yl_game_gift_data");
        // The result of waitFor is not asserted here because the next line checks the count
        // directly; the 20 rows are one page of the 24 gifts.
        waitFor(countIs(list, 20));
        assertEquals(20, list.getCount());
        assertEquals("共24款礼包", text(bag, "yx425_win_bag_sum"));
        assertNull(overlay(LogoFloatView.class));

        // Pulling up loads the second page, taking the count from 20 to the total of 24.
        pullUp((PullToRefreshLayout) view(bag, "yx425_yl_game_gift_refresh"), list);
        assertTrue(waitFor(countIs(list, 24)));

        // Scrolls back to the top and settles, so getChildAt(0) is the row for position 0.
        list.setSelection(0);
        settle();
        Button claim = view(list.getChildAt(0), "yx425_bag_get");
        assertEquals("领取", claim.getText().toString());
        tap(claim);
        GiftKeyDialog keyDialog = waitForDialog(GiftKeyDialog.class);
        String key = text(keyDialog, "yx425_tv_gift_key");
        // The key must be exactly twelve characters, each 0-9 or A-F.
        assertTrue(key.matches("[0-9A-F]{12}"));
        // The tapped button changes to claimed and disabled in place, without the list being
        // reloaded.
        assertEquals("已领取", claim.getText().toString());
        assertFalse(claim.isEnabled());
        tap(keyDialog, "yx425_btn_gift_copy");
        assertEquals("(425)礼包码已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getText().toString());
        // Copying also closes the key dialog.
        assertFalse(keyDialog.isShowing());
        // the claimed gift's row drawn again for a claimable gift, as the list recycles it, looks claimable
        Button reused = view(((GiftAdapter) list.getAdapter()).getView(1, list.getChildAt(0), list), "yx425_bag_get");
        assertTrue(reused.isEnabled() && reused.getBackground() instanceof StateListDrawable);

        // closed, the ball comes back; opened again, the list from the server shows the gift claimed
        tap(bag, "yx425_win_close");
        // Reopening fetches the list anew, so the claimed state now comes from the server and not
        // from the old adapter.
        tapBar("yx425_yl_btn_gift");
        GiftBagDialog again = waitForDialog(GiftBagDialog.class);
        PullableListView list2 = view(again, "yx425_yl_game_gift_data");
        assertTrue(waitFor(countIs(list2, 20)));
        Button claimed = view(list2.getChildAt(0), "yx425_bag_get");
        assertEquals("已领取", claimed.getText().toString());
        assertFalse(claimed.isEnabled());

        PullToRefreshLayout layout = view(again, "yx425_yl_game_gift_refresh");
        pullUp(layout, list2);
        assertTrue(waitFor(countIs(list2, 24)));
        // The helper gets the page size 20 and the total 24 to check a refresh once every page is
        // loaded.
        assertRefreshAfterTheLastPage(layout, list2, 20, 24);
    }

    @Test
    public void realNameButtonChecksNameAndIdThenVerifies() throws Exception {
        start();
        tapBar("yx425_yl_btn_identification");
        IdCardDialog sheet = waitForDialog(IdCardDialog.class);
        TextView error = view(sheet, "yx425_id_card_tv_errmsg");

        // A one-character name is refused by the sheet itself, with no request sent.
        type(sheet, "yx425_id_card_et_name", "张");
        type(sheet, "yx425_id_card_et_idcard", "110101199001011234");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("！请输入真实姓名", error.getText().toString());

        type(sheet, "yx425_id_card_et_name", "张三");
        // An ID of only spaces counts as empty.
        type(sheet, "yx425_id_card_et_idcard", "  ");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("！请输入真实身份证号码", error.getText().toString());

        // A well-formed ID whose birth year is the current year minus 10, so the holder is under
        // age whenever the test runs.
        type(sheet, "yx425_id_card_et_idcard", "110101" + (java.time.LocalDate.now().getYear() - 10) + "01011234");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("！请输入成人身份证号码", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());

        // passes the sheet's checks, refused by the server
        type(sheet, "yx425_id_card_et_idcard", "11010119900101123Z");
        // The ID ends in Z, which the sheet's checks let through; only the server rejects it,
        // reported as a toast while the success mark stays hidden.
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("姓名或身份证号有误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(sheet, "yx425_id_card_imageView_check_success").getVisibility());

        type(sheet, "yx425_id_card_et_idcard", "110101199001011234");
        tap(sheet, "yx425_id_card_bnt_submit");
        // The valid ID is accepted: the error line is hidden and the success mark is shown.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view(sheet, "yx425_id_card_imageView_check_success").getVisibility());

        // verified: the button now shows what the server holds
        tap(sheet, "yx425_id_card_win_back");
        tapBar("yx425_yl_btn_identification");
        IdCardDialog shown = waitForDialog(IdCardDialog.class);
        assertNotSame(sheet, shown);
        assertEquals("张三", text(shown, "yx425_id_card_et_name"));
        assertEquals("110101199001011234", text(shown, "yx425_id_card_et_idcard"));
    }

    @Test
    public void realNameTipAfterLoginLeadsToTheVerificationSheet() throws Exception {
        start();
        // IdCardPromptDialog answers isShowing() from its callback, so it is found by its window
        final IdCardPromptDialog[] tip = new IdCardPromptDialog[1];
        // A one-element array lets the lambda store the dialog; if several match, the last
        // attached one wins.
        assertTrue(waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof IdCardPromptDialog && d.getWindow().getDecorView().isAttachedToWindow()) {
                    tip[0] = (IdCardPromptDialog) d;
                }
            }
            return tip[0] != null;
        }));
        assertTrue(texts(tip[0].getWindow().getDecorView()).contains("请先完成实名认证"));
        tap(tip[0], "yx425_bt_continue");
        // Continue detaches the tip's window, checked the same way, since isShowing() cannot be
        // relied on.
        assertFalse(tip[0].getWindow().getDecorView().isAttachedToWindow());
        IdCardDialog sheet = waitForDialog(IdCardDialog.class);
        // Reached from the tip before any verification, the sheet starts with an empty name.
        assertEquals("", text(sheet, "yx425_id_card_et_name"));
    }

    // ---- steps ----

    /** Logs a new account in and waits for the ball. */
    private void start() throws Exception {
        // A new account for each test keeps server-side state such as claimed gifts and
        // verification from carrying over.
        controller = launchLoggedIn(newAccount(), "pass123");
        ball();
    }

    /**
     * Looks only at fields declared by the target's own class, not inherited ones;
     * getDeclaredField throws NoSuchFieldException if the name is absent.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
