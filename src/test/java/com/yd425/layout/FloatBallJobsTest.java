package com.yd425.layout;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calrizo.webshell.MainActivity;
import com.yd425.layout.dialog.GiftBagDialog;
import com.yd425.layout.dialog.GiftKeyDialog;
import com.yd425.layout.dialog.IdCardDialog;
import com.yd425.layout.dialog.IdCardDialog2;
import com.yd425.layout.floatview.LogoFloatView;
import com.yd425.layout.floatview.TopWarnFloatView;
import com.yd425.layout.widget.TopWarnView;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;


/**
 * S10 float ball, S12 real-name verification and S16 voucher marquee, from the app's start, logged in
 * against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobsTest {

    private ActivityController<MainActivity> controller;

    @Test
    public void ballShowsAfterLoginAgainOnResumeAndTheHomeKeyHidesIt() throws Exception {
        start();
        controller.pause();
        assertNull(overlay(LogoFloatView.class));
        controller.resume();
        ball();

        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        settle();
        assertNull(overlay(LogoFloatView.class));
    }

    @Test
    public void voucherMarqueeAfterLoginScrollsAway() throws Exception {
        start();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay(TopWarnFloatView.class) != null;
            }
        }));
        TopWarnView marquee = (TopWarnView) overlay(TopWarnFloatView.class).getChildAt(0);
        assertEquals("您有2张代币券", field(marquee, "drawContent"));

        // the view's timer ticks: 5 px each, until the text has passed the left edge
        for (int i = 0; i < 1000; i++) {
            marquee.logic();
        }
        settle();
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
        GiftBagDialog bag = shown(GiftBagDialog.class);
        final PullableListView list = view(bag, "yx425_yl_game_gift_data");
        waitFor(countIs(list, 20));
        assertEquals(20, list.getCount());
        assertEquals("共24款礼包", ((TextView) view(bag, "yx425_win_bag_sum")).getText().toString());
        assertNull(overlay(LogoFloatView.class));

        pullUp((PullToRefreshLayout) view(bag, "yx425_yl_game_gift_refresh"), list);
        assertTrue(waitFor(countIs(list, 24)));

        list.setSelection(0);
        settle();
        Button claim = view(list.getChildAt(0), "yx425_bag_get");
        assertEquals("领取", claim.getText().toString());
        tap(claim);
        GiftKeyDialog keyDialog = shown(GiftKeyDialog.class);
        String key = ((TextView) view(keyDialog, "yx425_tv_gift_key")).getText().toString();
        assertTrue(key.matches("[0-9A-F]{12}"));
        assertEquals("已领取", claim.getText().toString());
        assertFalse(claim.isEnabled());
        tap(keyDialog, "yx425_btn_gift_copy");
        assertEquals("(425)礼包码已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getText().toString());
        assertFalse(keyDialog.isShowing());

        // closed, the ball comes back; opened again, the list from the server shows the gift claimed
        tap(bag, "yx425_win_close");
        tapBar("yx425_yl_btn_gift");
        GiftBagDialog again = shown(GiftBagDialog.class);
        PullableListView list2 = view(again, "yx425_yl_game_gift_data");
        waitFor(countIs(list2, 20));
        Button claimed = view(list2.getChildAt(0), "yx425_bag_get");
        assertEquals("已领取", claimed.getText().toString());
        assertFalse(claimed.isEnabled());
    }

    @Test
    public void realNameButtonChecksNameAndIdThenVerifies() throws Exception {
        start();
        tapBar("yx425_yl_btn_identification");
        IdCardDialog sheet = shown(IdCardDialog.class);
        TextView error = view(sheet, "yx425_id_card_tv_errmsg");

        type(sheet, "yx425_id_card_et_name", "张");
        type(sheet, "yx425_id_card_et_idcard", "110101199001011234");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("！请输入真实姓名", error.getText().toString());

        type(sheet, "yx425_id_card_et_name", "张三");
        type(sheet, "yx425_id_card_et_idcard", "  ");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("！请输入真实身份证号码", error.getText().toString());

        type(sheet, "yx425_id_card_et_idcard", "110101" + (java.time.LocalDate.now().getYear() - 10) + "01011234");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("！请输入成人身份证号码", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());

        // passes the sheet's checks, refused by the server
        type(sheet, "yx425_id_card_et_idcard", "11010119900101123Z");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals("姓名或身份证号有误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(sheet, "yx425_id_card_imageView_check_success").getVisibility());

        type(sheet, "yx425_id_card_et_idcard", "110101199001011234");
        tap(sheet, "yx425_id_card_bnt_submit");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view(sheet, "yx425_id_card_imageView_check_success").getVisibility());

        // verified: the button now shows what the server holds
        tap(sheet, "yx425_id_card_win_back");
        tapBar("yx425_yl_btn_identification");
        IdCardDialog shown = shown(IdCardDialog.class);
        assertNotSame(sheet, shown);
        assertEquals("张三", ((TextView) view(shown, "yx425_id_card_et_name")).getText().toString());
        assertEquals("110101199001011234", ((TextView) view(shown, "yx425_id_card_et_idcard")).getText().toString());
    }

    @Test
    public void realNameTipAfterLoginLeadsToTheVerificationSheet() throws Exception {
        start();
        // IdCardDialog2 answers isShowing() from its callback, so it is found by its window
        final IdCardDialog2[] tip = new IdCardDialog2[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof IdCardDialog2 && d.getWindow().getDecorView().isAttachedToWindow()) {
                        tip[0] = (IdCardDialog2) d;
                    }
                }
                return tip[0] != null;
            }
        }));
        assertTrue(texts(tip[0].getWindow().getDecorView()).contains("请先完成实名认证"));
        tap(tip[0], "yx425_bt_continue");
        assertFalse(tip[0].getWindow().getDecorView().isAttachedToWindow());
        IdCardDialog sheet = shown(IdCardDialog.class);
        assertEquals("", ((TextView) view(sheet, "yx425_id_card_et_name")).getText().toString());
    }

    // ---- steps ----

    /** Logs a new account in, the user having allowed the overlay at the system's prompt; waits for the ball. */
    private void start() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        controller = launchLoggedIn("f" + Long.toString(System.nanoTime(), 36), "pass123");
        ball();
    }

    /** The views the app has added to the window manager. */
    private static java.util.List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static <T extends View> T overlay(Class<T> type) {
        for (View v : overlays()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static LogoFloatView ball() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay(LogoFloatView.class) != null;
            }
        });
        LogoFloatView ball = overlay(LogoFloatView.class);
        assertNotNull("the float ball is not shown", ball);
        return ball;
    }

    /** Taps the ball to open its bar, then the bar's button. */
    private static void tapBar(String buttonId) {
        LogoFloatView ball = ball();
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(View.VISIBLE, view(ball, "yx425_yl_handle_ly").getVisibility());
        tap(view(ball, buttonId));
    }

    /** Scrolls the list to its end and pulls it up past the footer, as a finger does. */
    private static void pullUp(PullToRefreshLayout layout, PullableListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
        float y = layout.getHeight() / 2f;
        float slop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop() + 1;
        float far = 3 * 60 * layout.getResources().getDisplayMetrics().density + slop;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y - slop, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, y - far, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y - far, 0));
        assertEquals("load-more did not start", PullToRefreshLayout.LOADING, layout.getState());
        settle();
    }

    private static Callable<Boolean> countIs(final PullableListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == n;
            }
        };
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The showing dialog of that class shown last (a loading dialog shown over it does not hide it). */
    private static <T extends Dialog> T shown(final Class<T> type) {
        final Object[] found = new Object[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (type.isInstance(d) && d.isShowing()) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        assertNotNull("no " + type.getSimpleName() + " showing", found[0]);
        return type.cast(found[0]);
    }

}
