package com.yd425.layout;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.webshell.MainActivity;
import com.yd425.layout.activity.PersonalIofoEditActivity;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.response.UserOtherInfoResult;
import com.yd425.layout.dialog.AccountCenterDialog;
import com.yd425.layout.dialog.SelectAddressDialog;
import com.yd425.layout.dialog.SelectDateDialog;
import com.yd425.layout.dialog.SelectPhotoDialog;
import com.yd425.layout.floatview.LogoFloatView;
import com.yd425.layout.widget.selectzoneutils.AddressData;
import com.yd425.layout.widget.selectzoneutils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * S11 edit profile: PersonalIofoEditActivity opened from the user centre, with the photo taken or
 * picked (the results handed in as the system would), cropped and uploaded through the storage
 * stand-in, the date and address pickers, the field checks, the save and the centre refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String account;

    @Test
    public void cameraPhotoDateAndAddressAreSavedUploadedAndShownInTheCentre() throws Exception {
        start();
        AccountCenterDialog centre = openCentre();
        PersonalIofoEditActivity edit = openEditor(centre);

        // the photo: camera, then the crop screen, each answering as the system does
        tapIn(edit, "yx425_editInfo_rl_my_head");
        tap(shown(SelectPhotoDialog.class), "yx425_ll_camera");
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo, 400, 300, Color.RED);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();
        File cropped = crop(edit, Uri.fromFile(photo));
        Bitmap head = ((BitmapDrawable) ((ImageView) view(edit, "yx425_editInfo_iv_head")).getDrawable()).getBitmap();
        assertEquals(200, head.getWidth());

        // the date picker
        tapIn(edit, "yx425_editInfo_ll_birthday");
        SelectDateDialog date = shown(SelectDateDialog.class);
        ((WheelView) view(date, "yx425_year")).setCurrentItem(1990 - 1900);
        ((WheelView) view(date, "yx425_month")).setCurrentItem(4);
        ((WheelView) view(date, "yx425_day")).setCurrentItem(19);
        tap(date, "yx425_btn_confirm");
        assertEquals("1990-5-20", text(edit, "yx425_editInfo_tv_birthday"));

        // the address picker
        tapIn(edit, "yx425_editInfo_tv_address");
        SelectAddressDialog address = shown(SelectAddressDialog.class);
        ((WheelView) view(address, "yx425_wheelcity_country")).setCurrentItem(2);
        ((WheelView) view(address, "yx425_wheelcity_city")).setCurrentItem(1);
        ((WheelView) view(address, "yx425_wheelcity_ccity")).setCurrentItem(3);
        tap(address, "yx425_btn_confirm");
        String place = AddressData.PROVINCES[2] + "-" + AddressData.CITIES[2][1] + "-" + AddressData.COUNTIES[2][1][3];
        assertEquals(place, text(edit, "yx425_editInfo_tv_address"));

        typeIn(edit, "yx425_editInfo_nicheng", "小明");
        typeIn(edit, "yx425_editInfo_xingming", "王小明");
        typeIn(edit, "yx425_editInfo_et_phone", "13912345678");
        typeIn(edit, "yx425_editInfo_et_email", "ming@mail.example.com");
        typeIn(edit, "yx425_editInfo_et_address", "人民路1号");
        long before = System.currentTimeMillis();
        tapIn(edit, "yx425_editInfo_btn_save");
        assertTrue(waitFor(finishing(edit)));

        // uploaded through the storage stand-in, and the profile saved with the uploaded photo's address
        File upload = newestUpload(before);
        Bitmap stored = BitmapFactory.decodeFile(upload.getPath());
        assertEquals(200, stored.getWidth());
        int pixel = stored.getPixel(100, 100); // the camera's red, through JPEG
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        UserOtherInfoResult saved = ApiRequests.getUserInfoOther(UserOtherInfoResult.class, account, "");
        assertEquals("http://photos.example/" + upload.getName(), saved.getOther_image());
        assertEquals("小明", saved.getOther_nickname());
        assertEquals("王小明", saved.getOther_realname());
        assertEquals("1990-5-20", saved.getOther_birthday());
        assertEquals(AddressData.PROVINCES[2], saved.getOther_province());
        assertEquals(AddressData.COUNTIES[2][1][3], saved.getOther_zone());
        assertEquals("2-1-3", saved.getOther_localid());
        assertEquals("13912345678", saved.getOther_phone());
        assertEquals("ming@mail.example.com", saved.getOther_email());
        assertEquals("人民路1号", saved.getOther_address());
        assertTrue(cropped.exists());

        // back in the game, the centre shows the new name
        controller.resume();
        settle();
        assertTrue(centre.isShowing());
        assertEquals("小明", text(centre, "yx425_et_personal_iname"));
    }

    @Test
    public void galleryPhotoGoesToTheCropScreen() throws Exception {
        start();
        PersonalIofoEditActivity edit = openEditor(openCentre());
        tapIn(edit, "yx425_editInfo_rl_my_head");
        tap(shown(SelectPhotoDialog.class), "yx425_ll_gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        crop(edit, picked);
        assertNotNull(((BitmapDrawable) ((ImageView) view(edit, "yx425_editInfo_iv_head")).getDrawable()).getBitmap());
    }

    @Test
    public void saveChecksTheFieldsInOrder() throws Exception {
        start();
        PersonalIofoEditActivity edit = openEditor(openCentre());
        String[][] cases = {
                {"", "王明", "13912345678", "a@b.cn", "(425)昵称不得为空"},
                {"小 明", "王明", "13912345678", "a@b.cn", "(425)昵称不得含有空格"},
                {"小明", "", "13912345678", "a@b.cn", "(425)真实姓名不得为空"},
                {"小明", "王 明", "13912345678", "a@b.cn", "(425)真实姓名不得含有空格"},
                {"小明", "王明", "1391234", "a@b.cn", "(425)请输入正确的手机号"},
                {"小明", "王明", "13912345678", "a@b", "(425)请输入正确的邮箱地址"}};
        for (String[] c : cases) {
            typeIn(edit, "yx425_editInfo_nicheng", c[0]);
            typeIn(edit, "yx425_editInfo_xingming", c[1]);
            typeIn(edit, "yx425_editInfo_et_phone", c[2]);
            typeIn(edit, "yx425_editInfo_et_email", c[3]);
            tapIn(edit, "yx425_editInfo_btn_save");
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        assertEquals("", ApiRequests.getUserInfoOther(UserOtherInfoResult.class, account, "").getOther_nickname());
    }

    // ---- steps ----

    /** Logs a new account in, the user having allowed the overlay at the system's prompt; waits for the ball. */
    private void start() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        account = "p" + Long.toString(System.nanoTime(), 36);
        controller = launchLoggedIn(account, "pass123");
        activity = controller.get();
        ball();
    }

    private AccountCenterDialog openCentre() {
        tapBar("yx425_yl_btn_user_cener");
        final AccountCenterDialog centre = shown(AccountCenterDialog.class);
        assertTrue("the centre did not load", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) view(centre, "yx425_tv_lb_balance")).getText().toString().startsWith("炫币余额：");
            }
        }));
        return centre;
    }

    /** Taps the profile header; the system pauses the game and brings the editor up. */
    private PersonalIofoEditActivity openEditor(AccountCenterDialog centre) {
        tap(centre, "yx425_rl_update_info");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalIofoEditActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        PersonalIofoEditActivity edit = Robolectric.buildActivity(PersonalIofoEditActivity.class, intent).setup().get();
        settle();
        assertEquals("个人信息", text(edit, "yx425_win_title"));
        return edit;
    }

    /** Answers the crop screen the editor starts: checks its input, writes its 200x200 output. */
    private static File crop(PersonalIofoEditActivity edit, Uri input) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(input, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap source = input.getScheme().equals("file") ? BitmapFactory.decodeFile(input.getPath()) : null;
        writeJpeg(out, 200, 200, source == null ? Color.BLUE : source.getPixel(0, 0));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
        return out;
    }

    private static void writeJpeg(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /** The newest object the storage stand-in received since that time. */
    private static File newestUpload(long since) {
        File[] files = new File(new File(System.getProperty("java.io.tmpdir"), "oss"), "ios-425yx").listFiles();
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            if (f.lastModified() >= since - 1000 && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        assertNotNull("nothing was uploaded", newest);
        return newest;
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    private static String text(Activity a, String idName) {
        return ((TextView) view(a, idName)).getText().toString();
    }

    private static String text(Dialog d, String idName) {
        return ((TextView) view(d, idName)).getText().toString();
    }

    private static void typeIn(Activity a, String idName, String value) {
        ((TextView) view(a, idName)).setText(value);
    }

    private static void tapIn(Activity a, String idName) {
        com.calrizo.webshell.AppHarness.tap(view(a, idName));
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

    private static <T extends View> T overlay(Class<T> type) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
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
        com.calrizo.webshell.AppHarness.tap(view(ball, buttonId));
    }
}
