/*
 * Exercises the profile editor opened from the user centre by acting as the system for each
 * activity it starts for a result. The camera, gallery and crop requests are captured through
 * Robolectric's ShadowActivity and answered by writing JPEG files to the output URIs the editor
 * names, then feeding results back. Saves are checked two ways: against the server through
 * ApiRequests, and against the upload folder under the temp directory, whose newest file is taken
 * as the uploaded photo. Every test follows the same path: start() logs in, then openUserCentre()
 * and openEditor() bring the editor up before fields are set and saved.
 */
package com.yd425.layout;

import static com.calrizo.webshell.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.calrizo.webshell.MainActivity;
import com.yd425.layout.activity.PersonalIofoEditActivity;
import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.response.UserOtherInfoResult;
import com.yd425.layout.dialog.AccountCenterDialog;
import com.yd425.layout.dialog.SelectAddressDialog;
import com.yd425.layout.dialog.SelectDateDialog;
import com.yd425.layout.dialog.SelectPhotoDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.widget.selectzoneutils.AddressData;
import com.yd425.layout.widget.selectzoneutils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Editing the profile: PersonalIofoEditActivity opened from the user centre, with the photo taken or
 * picked (the results handed in as the system would), cropped and uploaded through the storage
 * stand-in, the date and address pickers, the field checks, the save and the centre refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditJobsTest {

    /**
     * Kept so openEditor can pause the game and the first test can resume it afterwards.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The logged-in account, used later to read the saved profile back from the server.
     */
    private String account;

    @Test
    public void cameraPhotoDateAndAddressAreSavedUploadedAndShownInTheCentre() throws Exception {
        start();
        AccountCenterDialog centre = openUserCentre();
        PersonalIofoEditActivity edit = openEditor(centre);

        // the photo: camera, then the crop screen, each answering as the system does
        tap(edit, "yx425_editInfo_rl_my_head");
        tap(waitForDialog(SelectPhotoDialog.class), "yx425_ll_camera");
        // The camera request is captured rather than run; its EXTRA_OUTPUT names the file the
        // editor reads afterwards.
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The 400x300 red photo must be on disk before the result is delivered, because the editor
        // reads it on receipt.
        writeJpeg(photo, 400, 300, Color.RED);
        // An empty result Intent is what a camera that wrote to EXTRA_OUTPUT returns; the editor
        // then starts the crop screen, which crop() answers.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();
        File cropped = crop(edit, Uri.fromFile(photo));
        Bitmap head = ((BitmapDrawable) ((ImageView) view(edit, "yx425_editInfo_iv_head")).getDrawable()).getBitmap();
        // The head image is the crop's 200 px output, not the 400 px photo.
        assertEquals(200, head.getWidth());

        // the date picker
        tap(edit, "yx425_editInfo_ll_birthday");
        SelectDateDialog date = waitForDialog(SelectDateDialog.class);
        ((WheelView) view(date, "yx425_year")).setCurrentItem(1990 - 1900);
        ((WheelView) view(date, "yx425_month")).setCurrentItem(4);
        ((WheelView) view(date, "yx425_day")).setCurrentItem(19);
        // With the year wheel starting at 1900, index 90 is 1990; month index 4 is May and day
        // index 19 is the 20th, giving 1990-5-20 with no zero padding.
        tap(date, "yx425_btn_confirm");
        assertEquals("1990-5-20", text(edit, "yx425_editInfo_tv_birthday"));

        // the address picker
        tap(edit, "yx425_editInfo_tv_address");
        SelectAddressDialog address = waitForDialog(SelectAddressDialog.class);
        ((WheelView) view(address, "yx425_wheelcity_country")).setCurrentItem(2);
        ((WheelView) view(address, "yx425_wheelcity_city")).setCurrentItem(1);
        ((WheelView) view(address, "yx425_wheelcity_ccity")).setCurrentItem(3);
        tap(address, "yx425_btn_confirm");
        // Indices 2, 1 and 3 pick the province, city and county; the text joins the three
        // AddressData names with dashes, and the saved localid keeps the indices as 2-1-3.
        String place = AddressData.PROVINCES[2] + "-" + AddressData.CITIES[2][1] + "-" + AddressData.COUNTIES[2][1][3];
        assertEquals(place, text(edit, "yx425_editInfo_tv_address"));

        type(edit, "yx425_editInfo_nicheng", "小明");
        type(edit, "yx425_editInfo_xingming", "王小明");
        type(edit, "yx425_editInfo_et_phone", "13912345678");
        type(edit, "yx425_editInfo_et_email", "ming@mail.example.com");
        type(edit, "yx425_editInfo_et_address", "人民路1号");
        // A lower time bound for newestUpload, which also allows a second of slack below it.
        long before = System.currentTimeMillis();
        tap(edit, "yx425_editInfo_btn_save");
        // Only a successful save finishes the editor.
        assertTrue(waitFor(edit::isFinishing));

        // uploaded through the storage stand-in, and the profile saved with the uploaded photo's address
        File upload = newestUpload(before);
        Bitmap stored = BitmapFactory.decodeFile(upload.getPath());
        assertEquals(200, stored.getWidth());
        // The loose bounds absorb JPEG loss; red here shows the crop took the camera photo's pixel
        // (0,0) and not the blue that crop() uses for non-file input.
        int pixel = stored.getPixel(100, 100); // the camera's red, through JPEG
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        UserOtherInfoResult saved = ApiRequests.getUserInfoOther(UserOtherInfoResult.class, account, "");
        // The saved image address is a fixed base followed by the uploaded file's name.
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
        // The crop's output file is left in place after the upload.
        assertTrue(cropped.exists());

        // back in the game, the centre shows the new name
        controller.resume();
        settle();
        assertTrue(centre.isShowing());
        assertEquals("小明", text(centre, "yx425_et_personal_iname"));
    }

    @Test
    public void galleryPhotoGoesToTheCropScreenAndAFailedUploadLeavesTheEditorUsable() throws Exception {
        start();
        PersonalIofoEditActivity edit = openEditor(openUserCentre());
        tap(edit, "yx425_editInfo_rl_my_head");
        tap(waitForDialog(SelectPhotoDialog.class), "yx425_ll_gallery");
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A content URI that crop() does not decode, so the crop output is painted blue; only its
        // width is checked.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        crop(edit, picked);
        // the crop's 200 px photo, not the 64 px placeholder
        assertEquals(200, ((BitmapDrawable) ((ImageView) view(edit, "yx425_editInfo_iv_head")).getDrawable()).getBitmap().getWidth());

        // the upload fails (a file stands where the bucket's folder goes): the editor stays, not blocked by its loading dialog
        type(edit, "yx425_editInfo_nicheng", "小明");
        type(edit, "yx425_editInfo_xingming", "王小明");
        type(edit, "yx425_editInfo_et_phone", "13912345678");
        type(edit, "yx425_editInfo_et_email", "ming@mail.example.com");
        // The upload folder under the temp directory is swapped for a plain file so the upload
        // cannot write there; if the folder is missing, renameTo just returns false.
        File bucket = new File(System.getProperty("java.io.tmpdir"), "oss/ios-425yx");
        File aside = new File(bucket.getPath() + "-aside");
        bucket.getParentFile().mkdirs();
        bucket.renameTo(aside);
        // createNewFile fails if the path still exists, so this proves the folder was moved aside.
        assertTrue(bucket.createNewFile());
        try {
            tap(edit, "yx425_editInfo_btn_save");
            settle();
        } finally {
            // Restores the folder even when the tap throws, so later tests can upload again.
            bucket.delete();
            aside.renameTo(bucket);
        }
        assertEquals("(SDK)系统繁忙", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed on failure too.
        assertFalse(DialogManager.getInstance().isLoadingShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void saveChecksTheFieldsInOrder() throws Exception {
        start();
        PersonalIofoEditActivity edit = openEditor(openUserCentre());
        // Each row holds a nickname, real name, phone, email and the expected toast; each row
        // breaks one rule while every earlier field is valid, so the toast shows the checks run in
        // this order.
        String[][] cases = {
                {"", "王明", "13912345678", "a@b.cn", "(425)昵称不得为空"},
                {"小 明", "王明", "13912345678", "a@b.cn", "(425)昵称不得含有空格"},
                {"小明", "", "13912345678", "a@b.cn", "(425)真实姓名不得为空"},
                {"小明", "王 明", "13912345678", "a@b.cn", "(425)真实姓名不得含有空格"},
                {"小明", "王明", "1391234", "a@b.cn", "(425)请输入正确的手机号"},
                {"小明", "王明", "13912345678", "a@b", "(425)请输入正确的邮箱地址"}};
        for (String[] c : cases) {
            type(edit, "yx425_editInfo_nicheng", c[0]);
            type(edit, "yx425_editInfo_xingming", c[1]);
            type(edit, "yx425_editInfo_et_phone", c[2]);
            type(edit, "yx425_editInfo_et_email", c[3]);
            tap(edit, "yx425_editInfo_btn_save");
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
        // No save reached the server, so the new account's nickname is still empty.
        assertEquals("", ApiRequests.getUserInfoOther(UserOtherInfoResult.class, account, "").getOther_nickname());
    }

    // ---- steps ----

    /** Logs a new account in and waits for the ball. */
    private void start() throws Exception {
        // Kept in a field because the save checks read the profile back for this account.
        account = newAccount();
        controller = launchLoggedIn(account, "pass123");
        activity = controller.get();
        ball();
    }

    /** Taps the profile header; the system pauses the game and brings the editor up. */
    private PersonalIofoEditActivity openEditor(AccountCenterDialog centre) {
        // Pausing mirrors the system sending the game to the background as the editor starts; a
        // test that returns to the game must resume the controller.
        tap(centre, "yx425_rl_update_info");
        controller.pause();
        PersonalIofoEditActivity edit = nextStarted(activity, PersonalIofoEditActivity.class).get();
        assertEquals("个人信息", text(edit, "yx425_win_title"));
        return edit;
    }

    /** Answers the crop screen the editor starts: checks its input, writes its 200x200 output. */
    private static File crop(PersonalIofoEditActivity edit, Uri input) throws Exception {
        // Takes the next result request, which must be the crop started after the photo result;
        // calling this at any other point would read the wrong intent.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(input, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Only file URIs are decoded. A content URI gives null and the output is painted blue;
        // otherwise it takes the source's top-left pixel.
        Bitmap source = input.getScheme().equals("file") ? BitmapFactory.decodeFile(input.getPath()) : null;
        writeJpeg(out, 200, 200, source == null ? Color.BLUE : source.getPixel(0, 0));
        // The empty result Intent makes the editor read the crop from the output file it named.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
        return out;
    }

    private static void writeJpeg(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        write(bitmap, Bitmap.CompressFormat.JPEG, file);
    }

    /** The newest object the storage stand-in received since that time. */
    private static File newestUpload(long since) {
        // listFiles returns null when the folder is missing, which is treated as no files.
        File[] files = new File(new File(System.getProperty("java.io.tmpdir"), "oss"), "ios-425yx").listFiles();
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            // Files modified up to one second before the bound still count, since file times can
            // be coarser than milliseconds; the latest one wins, and on a tie the first found is
            // kept.
            if (f.lastModified() >= since - 1000 && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        assertNotNull("nothing was uploaded", newest);
        return newest;
    }
}
