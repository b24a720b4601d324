/*
 * Under Robolectric, checks that each layout in the LAYOUTS table can be inflated through
 * ReflectResource, and that every listed view id is present and is an instance of its recorded
 * type. The static block fills LAYOUTS through layout(). setUp gives each test a fresh Activity
 * and ReflectResource, and inflate() turns a missing layout into an immediate failure. The other
 * tests check specific structural facts the code relies on: animated loading backgrounds, the
 * deposit-box cursor's layout params, which container holds each web view, and the named
 * drawables, anims, GIF files and agreement text.
 */
package com.yd425.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.widget.CircleImageView;
import com.yd425.layout.widget.GradientTextView;
import com.yd425.layout.widget.NoScrollGridview;
import com.yd425.layout.widget.NoScrollListView;
import com.yd425.layout.widget.TimeTextView;
import com.yd425.layout.widget.ViewPagerCompat;
import com.yd425.layout.widget.gif.GifView;
import com.yd425.layout.widget.plugin.YLEditText;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;
import com.yd425.layout.widget.selectzoneutils.WheelView;
import com.yd425.layout.widget.web.ScrollWebView;
import com.yd425.layout.widget.web.WebLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 用到的每个布局都能经 ReflectResource 加载，代码按名字取的每个控件都在，类型也对得上强转。
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceLayoutsTest {

    /**
     * 布局名 -> (控件 id 名 -> 代码强转成的类型；没强转的记 View)
     */
    private static final Map<String, Map<String, Class<?>>> LAYOUTS = new LinkedHashMap<>();

    /**
     * Reads idsAndTypes as alternating id-name and Class pairs, so ("a", TextView.class, "b",
     * Button.class) gives {a=TextView, b=Button}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last pair, and a value of the wrong kind in a slot
     * throws ClassCastException. Either one happens during class initialisation, so every test in
     * the class fails.
     */
    private static void layout(String name, Object... idsAndTypes) {
        // LinkedHashMap keeps the ids in the order they are given, so problem reports list them in
        // declaration order.
        Map<String, Class<?>> ids = new LinkedHashMap<>();
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            ids.put((String) idsAndTypes[i], (Class<?>) idsAndTypes[i + 1]);
        }
        // A layout name that is registered twice replaces the earlier entry. An id repeated within
        // one call keeps its last type.
        LAYOUTS.put(name, ids);
    }

    static {
        // dialog2
        layout("yx425_dialog_login",
                "yx425_loginaccount", EditText.class, "yx425_loginpassword", EditText.class,
                "yx425_btn_select", ImageView.class, "yx425_tv_find_pwd", TextView.class,
                "yx425_login", Button.class, "yx425_register", Button.class,
                "yx425_rl_login", LinearLayout.class, "yx425_layout_advert", LinearLayout.class,
                "yx425_gifview_advert_notice", GifView.class, "yx425_tv_advert_msg", GradientTextView.class,
                "yx425_button_back_door", Button.class);
        // An id such as yx425_list may appear in several layouts; each entry is looked up only
        // inside its own inflated layout.
        layout("yx425_pop_options", "yx425_list", ListView.class);
        layout("yx425_pop_option_item", "yx425_item_text", TextView.class, "yx425_delImage", ImageView.class);
        // yx425_button_back_door is also listed for the login layout; the two layouts are checked
        // independently.
        layout("yx425_dialog_logining",
                "yx425_message_textview", TextView.class, "yx425_switch_textview", TextView.class,
                "yx425_loading_img", ImageView.class, "yx425_button_back_door", Button.class);
        layout("yx425_dialog_agreement", "yx425_agreement_text", TextView.class);
        layout("yx425_dialog_regist_normal",
                "yx425_iv_back", ImageView.class, "yx425_loginaccount2", EditText.class,
                "yx425_loginpassword2", EditText.class, "yx425_cb_regist_normal", CheckBox.class,
                "yx425_tv_agreement_text", TextView.class, "yx425_login2", Button.class,
                "yx425_tv_regist_normal", TextView.class, "yx425_tv_tiptoIdcard", TextView.class);
        // The get-code control must be the TimeTextView subclass, not just any TextView, because
        // isInstance checks the exact recorded type or a subclass of it.
        layout("yx425_dialog_reg_phone_code",
                "yx425_regist_back", ImageView.class, "yx425_et_label_phone", EditText.class,
                "yx425_et_phone_code", EditText.class, "yx425_getPhoneCode", TimeTextView.class,
                "yx425_cb_regist_normal", CheckBox.class, "yx425_tv_agreement_text", TextView.class,
                "yx425_sendPhoneCode", Button.class, "yx425_tv_regist_normal", TextView.class);
        layout("yx425_dialog_reg_set_pwd",
                "yx425_regist_back", ImageView.class, "yx425_loginpassword2", EditText.class,
                "yx425_login2", Button.class, "yx425_tv_regist_normal", TextView.class);
        layout("yx425_dialog_reset_pwd",
                "yx425_iv_back", ImageView.class, "yx425_update_pwd_et_pwd", EditText.class,
                "yx425_update_btn_pwd", Button.class, "yx425_tv_regist_normal", TextView.class);
        layout("yx425_dialog_find_pwd_by_phone",
                "yx425_iv_back", ImageView.class, "yx425_findpwd_index_et_phone", EditText.class,
                "yx425_et_veri_code", EditText.class, "yx425_btn_resend_veri_code", TimeTextView.class,
                "yx425_findpwd_verify_btn_submit", Button.class);
        // The user-name list must be the NoScrollListView subclass; a plain ListView with this id
        // would be reported as the wrong type.
        layout("yx425_dialog_find_pwd_select_usename",
                "yx425_iv_back", ImageView.class, "yx425_username_chit_list", NoScrollListView.class,
                "yx425_select_name_bt", Button.class);
        // The check-mark id is recorded as an ImageView, so a CheckBox there would be reported as
        // a type mismatch.
        layout("yx425_item_dialog_select_name",
                "yx425_checkbox_username", ImageView.class, "yx425_tv_username", TextView.class);
        layout("yx425_dialog_login_backdoor",
                "yx425_iv_back", ImageView.class, "yx425_shimingrenzheng", TextView.class,
                "yx425_loginaccount", EditText.class, "yx425_loginpassword", EditText.class,
                "yx425_login", Button.class, "yx425_register", Button.class);
        // The two input fields must be YLEditText, the plugin edit text, rather than a plain
        // EditText.
        layout("yx425_dialog_idcard_backdoor",
                "yx425_backdoor_name", YLEditText.class, "yx425_backdoor_idcard", YLEditText.class,
                "yx425_iv_back", ImageView.class, "yx425_backdoor_continue", Button.class);
        // This layout also appears in the loading-image and web-view-parent tests below, so its
        // ids must exist for those tests to reach their assertions.
        layout("yx425_dialog_vaptcha",
                "yx425_layout_vaptcha", RelativeLayout.class, "yx425_loading_img_vaptcha", ImageView.class,
                "yx425_web_vaptcha", WebView.class);

        // dialog
        layout("yx425_dialog_account_center",
                "yx425_win_close", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_tv_float_username", TextView.class, "yx425_tv_safety_state", TextView.class,
                "yx425_tv_voucher_num", TextView.class, "yx425_tv_lb_balance", TextView.class,
                "yx425_et_personal_iname", TextView.class, "yx425_iv_personal_logo", CircleImageView.class,
                "yx425_layout_update_pwd", LinearLayout.class, "yx425_layout_user_safety", LinearLayout.class,
                "yx425_layout_pay_record", LinearLayout.class, "yx425_layout_voucher", LinearLayout.class,
                "yx425_layout_customer_service", LinearLayout.class, "yx425_tv_service_contact", TextView.class,
                "yx425_layout_lb_pay", LinearLayout.class, "yx425_bnt_switch_account", Button.class,
                "yx425_rl_update_info", RelativeLayout.class, "yx425_vipProgressBar", ProgressBar.class,
                "yx425_tv_vip_name", TextView.class, "yx425_tv_vip_progress", TextView.class,
                "yx425_iv_vip_logo", ImageView.class, "yx425_tv_version", TextView.class);
        layout("yx425_dialog_bind_safety",
                "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_tv_stage_one", TextView.class, "yx425_tv_stage_one_text", TextView.class,
                "yx425_tv_stage_two", TextView.class, "yx425_tv_stage_two_text", TextView.class,
                "yx425_tv_stage_three", TextView.class, "yx425_tv_stage_three_text", TextView.class,
                "yx425_tv_tips", TextView.class, "yx425_tv_phone_error", TextView.class,
                "yx425_et_security", YLEditText.class, "yx425_btn_security_confirm", Button.class,
                "yx425_ll_main", LinearLayout.class, "yx425_ll_new_main", LinearLayout.class,
                "yx425_btn_get_code_again", TimeTextView.class);
        layout("yx425_dialog_cancel_pay_over", "yx425_alert_dialog_btn_close", Button.class);
        layout("yx425_dialog_depositbox_layout",
                "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_tv_voucher", TextView.class, "yx425_tv_gift", TextView.class,
                "yx425_iv_cursor", ImageView.class, "yx425_vp_my_depositbox", ViewPagerCompat.class);
        layout("yx425_dialog_exit_game",
                "yx425_btn_exit", Button.class, "yx425_btn_bbs", Button.class, "yx425_img_advert", ImageView.class);
        layout("yx425_dialog_win_bag",
                "yx425_win_bag_sum", TextView.class, "yx425_win_close", ImageView.class,
                "yx425_win_bag_gamelog", ImageView.class, "yx425_win_bag_gametitle", TextView.class,
                "yx425_win_title", TextView.class, "yx425_yl_game_gift_refresh", PullToRefreshLayout.class,
                "yx425_yl_game_gift_data", PullableListView.class);
        layout("yx425_dialog_giftkey_get", "yx425_tv_gift_key", TextView.class, "yx425_btn_gift_copy", Button.class);
        // Entries typed View.class are only checked for presence, since any view passes
        // isInstance(View).
        layout("yx425_dialog_idcard_layout",
                "yx425_id_card_et_name", YLEditText.class, "yx425_id_card_et_idcard", YLEditText.class,
                "yx425_id_card_bnt_submit", Button.class, "yx425_id_card_tv_errmsg", TextView.class,
                "yx425_id_card_win_back", ImageView.class, "yx425_id_card_layout_shiminging", View.class,
                "yx425_id_card_imageView_check_success", View.class);
        // A single-button layout still gets inflated in full, so a broken resource fails the test
        // even when it has few ids.
        layout("yx425_dialog_idcard_point", "yx425_bt_continue", Button.class);
        layout("yx425_dialog_loading", "yx425_loading_tv_hint", TextView.class, "yx425_loading_img", ImageView.class);
        // The notice dialog's web content must be a WebView or a subclass of it.
        layout("yx425_dialog_notice", "yx425_cancel", ImageView.class, "yx425_webview_notice", WebView.class);
        layout("yx425_dialog_normal",
                "yx425_title", TextView.class, "yx425_message", TextView.class,
                "yx425_negativeButton", Button.class, "yx425_positiveButton", Button.class);
        layout("yx425_dialog_pay_record",
                "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_yl_game_gift_refresh", PullToRefreshLayout.class,
                "yx425_recharge_record_recyclerview", PullableListView.class);
        layout("yx425_dialog_account_seafety",
                "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_tv_phone", TextView.class, "yx425_tv_username", TextView.class,
                "yx425_btn_continue", Button.class);
        // Three WheelView ids are needed here, one for each level of the picker.
        layout("yx425_dialog_wheelcity_cities",
                "yx425_btn_confirm", Button.class, "yx425_btn_cancel", Button.class,
                "yx425_wheelcity_country", WheelView.class, "yx425_wheelcity_city", WheelView.class,
                "yx425_wheelcity_ccity", WheelView.class);
        // the three wheels are looked up by WheelMain
        layout("yx425_dialog_select_timepicker",
                "yx425_btn_confirm", Button.class, "yx425_btn_cancel", Button.class,
                "yx425_year", WheelView.class, "yx425_month", WheelView.class, "yx425_day", WheelView.class);
        // Each option row is recorded as a LinearLayout.
        layout("yx425_dialog_select_photo",
                "yx425_ll_camera", LinearLayout.class, "yx425_ll_gallery", LinearLayout.class,
                "yx425_ll_cancel", LinearLayout.class);
        layout("yx425_dialog_update_pwd",
                "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_et_update_pwd_original_pwd", EditText.class, "yx425_et_update_pwd_new_pwd", EditText.class,
                "yx425_et_update_pwd_confirm_pwd", EditText.class, "yx425_et_update_pwd_code", EditText.class,
                "yx425_btn_update_pwd_confirm", Button.class, "yx425_tv_getCode", TimeTextView.class,
                "yx425_ll_original_pwd", LinearLayout.class, "yx425_ll_phone_code", LinearLayout.class,
                "yx425_line_code", View.class);
        // The refresh wrapper is recorded as the support-library SwipeRefreshLayout.
        layout("yx425_game_and_lbcz_layout",
                "yx425_win_close", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_win_bbs_web", WebView.class, "yx425_win_swipe", SwipeRefreshLayout.class,
                "yx425_ll_dynamic_web", RelativeLayout.class);

        // activity
        layout("yx425_yx_webview",
                "yx425_win_bar", View.class, "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_frag_card_webview", WebView.class, "yx425_layout_content", RelativeLayout.class);
        // The same id yx425_frag_card_webview is recorded as WebView in yx425_yx_webview but must
        // be the ScrollWebView subclass here. Likewise, yx425_layout_content must be a
        // WebLinearLayout here.
        layout("yx425_notice_webview",
                "yx425_win_bar", View.class, "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_frag_card_webview", ScrollWebView.class, "yx425_ll_dynamic_web", RelativeLayout.class,
                "yx425_layout_content", WebLinearLayout.class);
        // The first variant declares its web view in XML; the _2 variant below lists only the
        // container.
        layout("yx425_activity_msf_webview",
                "yx425_ll_dynamic_web", RelativeLayout.class, "yx425_mywebView", WebView.class);
        // the web view is added in code
        layout("yx425_activity_msf_webview_2", "yx425_ll_dynamic_web", RelativeLayout.class);
        // The largest table; every id is checked, including those recorded only as View.
        layout("yx425_activity_paycenter",
                "yx425_recharge_title", TextView.class, "yx425_recharge_close", ImageView.class,
                "yx425_recharge_money", TextView.class, "yx425_recharge_game", TextView.class,
                "yx425_recharge_account", TextView.class, "yx425_recharge_grid", NoScrollGridview.class,
                "yx425_view_line", View.class, "yx425_pay", View.class, "yx425_recharge_pay", Button.class,
                "yx425_recharge_chit", RelativeLayout.class, "yx425_recharge_pay_mod", RelativeLayout.class,
                "yx425_recharge_chit_list", NoScrollListView.class, "yx425_lb", LinearLayout.class,
                "yx425_recharge_sum", TextView.class, "yx425_recharge_sum_process", TextView.class,
                "yx425_recharge_calculate", RelativeLayout.class, "yx425_rl_lb_exlusive", RelativeLayout.class,
                "yx425_rl_lb_mix", RelativeLayout.class, "yx425_cb_lb_exlusive", CheckBox.class,
                "yx425_cb_lb_mix", CheckBox.class, "yx425_lb_exlusive", TextView.class,
                "yx425_lb_balance", TextView.class, "yx425_lb_paymoney", TextView.class,
                "yx425_choose_vouchers", TextView.class, "yx425_recharge_arrow_1", ImageView.class,
                "yx425_recharge_arrow_2", ImageView.class, "yx425_recharge_refresh", Button.class,
                "yx425_lbState", TextView.class);
        layout("yx425_activity_personal_info_edit",
                "yx425_win_back", ImageView.class, "yx425_win_title", TextView.class,
                "yx425_editInfo_iv_head", CircleImageView.class, "yx425_editInfo_rl_my_head", RelativeLayout.class,
                "yx425_editInfo_ll_address", LinearLayout.class, "yx425_editInfo_ll_birthday", LinearLayout.class,
                "yx425_editInfo_tv_birthday", TextView.class, "yx425_editInfo_tv_address", TextView.class,
                "yx425_editInfo_et_address", EditText.class, "yx425_editInfo_et_phone", EditText.class,
                "yx425_editInfo_et_email", EditText.class, "yx425_editInfo_btn_save", Button.class,
                "yx425_layout_nick", LinearLayout.class, "yx425_layout_xingming", LinearLayout.class,
                "yx425_editInfo_nicheng", EditText.class, "yx425_editInfo_xingming", EditText.class);
        // the same views, but the nickname and name inputs are added in code
        Map<String, Class<?>> edit2 = new LinkedHashMap<>(LAYOUTS.get("yx425_activity_personal_info_edit"));
        // Removing through keySet() removes the matching entries from edit2 itself; names that are
        // not present are ignored.
        edit2.keySet().removeAll(Arrays.asList("yx425_editInfo_nicheng", "yx425_editInfo_xingming"));
        // Inserted after the original, so the _2 layout is checked right after it in the
        // LinkedHashMap's order.
        LAYOUTS.put("yx425_activity_personal_info_edit_2", edit2);

        // list rows and widgets
        layout("yx425_item_dialog_gift",
                "yx425_bag_title", TextView.class, "yx425_bag_surplus", TextView.class,
                "yx425_bag_text", TextView.class, "yx425_bag_time", TextView.class, "yx425_bag_get", Button.class);
        // The paycenter grid row needs only its image.
        layout("yx425_item_activity_paycenter_grid", "yx425_imageView1", ImageView.class);
        layout("yx425_item_dialog_pay_record",
                "yx425_tv_orderid", TextView.class, "yx425_tv_order_time", TextView.class,
                "yx425_tv_order_type", TextView.class, "yx425_tv_order_amount", TextView.class);
        layout("yx425_item_activity_paycenter_list",
                "yx425_recharge_chit_check", ImageView.class, "yx425_recharge_chit_text", TextView.class,
                "yx425_voucher_state", TextView.class);
        layout("yx425_view_gift_item",
                "yx425_iv_game_logo", ImageView.class, "yx425_tv_gift_name", TextView.class,
                "yx425_tv_giftkey", TextView.class, "yx425_tv_date", TextView.class, "yx425_btn_copy", Button.class);
        layout("yx425_view_voucher_item_new",
                "yx425_tv_voucher_name", TextView.class, "yx425_tv_voucher_date", TextView.class,
                "yx425_tv_date_hint2", TextView.class, "yx425_voucher_view_store_msg", TextView.class,
                "yx425_voucher_view_amount", TextView.class, "yx425_voucher_view_minrequest", TextView.class,
                "yx425_iv_using_state", TextView.class);
        // The refresh wrapper and list ids are shared with yx425_view_voucher_list; each layout is
        // checked on its own.
        layout("yx425_view_gift_list",
                "yx425_lv_my_gift", PullableListView.class, "yx425_yl_game_refresh", PullToRefreshLayout.class);
        layout("yx425_view_voucher_list",
                "yx425_btn_vou_exchange", Button.class, "yx425_et_vou_code", EditText.class,
                "yx425_lv_voucher", PullableListView.class, "yx425_yl_game_refresh", PullToRefreshLayout.class);
        // The float-ball layout; yx425_yl_handle_ly is only checked for presence.
        layout("yx425_floatview_logo",
                "yx425_yl_imageView_logo", ImageView.class, "yx425_yl_handle_ly", View.class,
                "yx425_yl_btn_game_cener", Button.class, "yx425_yl_btn_gift", Button.class,
                "yx425_yl_btn_user_cener", Button.class, "yx425_yl_btn_identification", Button.class);
    }

    /**
     * Drawables, colours, anims and raw files the code names through ReflectResource.
     */
    private static final String[] DRAWABLES = {
            "yx425_personal_default_img", "yx425_border_shape", "yx425_personal_security_stage_bg_gray",
            "yx425_personal_security_stage_bg_light", "yx425__yl_more", "yx425__yl_splash_19196",
            "yx425_arrow_down", "yx425_arrow_up", "yx425__yl_btn_phone_code_gray", "yx425_recharge_btn",
            "yx425_personal_nickname_et", "yx425_recharge_item_gray", "yx425_recharge_choose",
            "yx425_recharge_choose_press", "yx425_background_corners_edit", "yx425_yl_bg_transparent",
            "yx425__yl_btn_login_normal", "yx425__bg_topwarn"};
    /**
     * Loaded through res.getAnim with the activity as context.
     */
    private static final String[] ANIMS = {"yx425_anim_photo_dialog_in", "yx425_anim_photo_dialog_out"};
    // GifView.setGifImage reads these from the drawable folder
    private static final String[] GIFS = {"yx425_ic_web_loading", "yx425_ic_advert_notice"};

    /**
     * Recreated by setUp before every test, so no state carries over between tests.
     */
    private Activity activity;
    private ReflectResource res;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it has resources and a
        // window before ReflectResource uses it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        res = ReflectResource.getInstance(activity);
    }

    /**
     * Loads a layout by name. A RuntimeException from getLayoutView becomes a failure that names
     * the layout. Because fail throws, the null check below is reached only when no exception
     * occurred, and it also rejects a null root.
     */
    private View inflate(String name) {
        View root = null;
        try {
            root = res.getLayoutView(name);
        } catch (RuntimeException e) {
            fail("layout " + name + " is missing: " + e);
        }
        assertNotNull("layout " + name, root);
        return root;
    }

    /**
     * Collects every missing or mistyped view across all layouts rather than stopping at the
     * first, so a single run reports them all. A layout that cannot be inflated still stops the
     * test at once through inflate().
     */
    @Test
    public void everyLayoutHasTheViewsTheCodeLooksUp() {
        List<String> problems = new ArrayList<>();
        for (Map.Entry<String, Map<String, Class<?>>> layout : LAYOUTS.entrySet()) {
            View root = inflate(layout.getKey());
            for (Map.Entry<String, Class<?>> id : layout.getValue().entrySet()) {
                // Looks up the id by name inside this root only, so an id present in another
                // layout does not count.
                View view = res.getWidgetView(root, id.getKey());
                // A null result is recorded as a missing view, and the type check is skipped for
                // it.
                if (view == null) {
                    problems.add(layout.getKey() + ": no " + id.getKey());
                } else if (!id.getValue().isInstance(view)) {
                    problems.add(layout.getKey() + ": " + id.getKey() + " is " + view.getClass().getName()
                            + ", not " + id.getValue().getName());
                }
            }
        }
        // The problem list is the failure message, so every layout:id problem shows in one report.
        assertTrue(problems.toString(), problems.isEmpty());
    }

    @Test
    public void loadingImagesHaveAnAnimationBackground() {
        // Each pair is a layout name and the id of its loading image.
        String[][] images = {
                {"yx425_dialog_loading", "yx425_loading_img"},
                {"yx425_dialog_logining", "yx425_loading_img"},
                {"yx425_dialog_vaptcha", "yx425_loading_img_vaptcha"}};
        for (String[] image : images) {
            View view = res.getWidgetView(inflate(image[0]), image[1]);
            // Only an AnimationDrawable background passes; a static drawable or no background
            // fails. The view itself must exist, and its presence is covered by the first test.
            assertTrue(image[0] + "/" + image[1], view.getBackground() instanceof AnimationDrawable);
        }
    }

    @Test
    public void depositBoxCursorSitsInALinearLayout() {
        // DepositBoxDialog casts the cursor's layout params to LinearLayout.LayoutParams
        View cursor = res.getWidgetView(inflate("yx425_dialog_depositbox_layout"), "yx425_iv_cursor");
        // Layout params take their type from the parent, so this passes only while the cursor's
        // direct parent is a LinearLayout.
        assertTrue(cursor.getLayoutParams() instanceof LinearLayout.LayoutParams);
    }

    @Test
    public void webViewsSitInTheLayoutTheCodeRemovesThemFrom() {
        // Each row is a layout, the id of the container expected to hold the web view, and the web
        // view's id.
        String[][] pairs = {
                {"yx425_yx_webview", "yx425_layout_content", "yx425_frag_card_webview"},
                {"yx425_notice_webview", "yx425_ll_dynamic_web", "yx425_frag_card_webview"},
                {"yx425_activity_msf_webview", "yx425_ll_dynamic_web", "yx425_mywebView"},
                {"yx425_dialog_vaptcha", "yx425_layout_vaptcha", "yx425_web_vaptcha"}};
        for (String[] pair : pairs) {
            View root = inflate(pair[0]);
            // The web view's direct parent must be that exact container object; a view nested one
            // level deeper would fail.
            assertEquals(pair[0], res.getWidgetView(root, pair[1]), res.getWidgetView(root, pair[2]).getParent());
        }
    }

    /**
     * Checks the drawable and anim names through ReflectResource, then reads the GIF and agreement
     * files as raw bytes.
     */
    @Test
    public void namedDrawablesAnimsAndRawFilesExist() throws Exception {
        for (String name : DRAWABLES) {
            // A missing name may throw or return null; either outcome fails the test.
            assertNotNull(name, res.getDrawable(name));
        }
        for (String name : ANIMS) {
            assertNotNull(name, res.getAnim(activity, name));
        }
        for (String name : GIFS) {
            // getIdentifier returns 0 when no drawable of that name exists in the package.
            int id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
            assertTrue(name, id != 0);
            // try-with-resources closes the stream even when an assertion inside it fails.
            try (InputStream in = activity.getResources().openRawResource(id)) {
                byte[] head = new byte[6];
                // A single read must return all six header bytes; a shorter file fails here.
                assertEquals(6, in.read(head));
                // Compares the header with the GIF89a signature, so a GIF87a file would also fail.
                assertEquals(name, "GIF89a", new String(head, "US-ASCII"));
            }
        }
        try (InputStream in = res.openRawResource("yx425_yl_agreement")) {
            // Only the first read, up to 4096 bytes, is examined; the check needs nothing past the
            // opening text.
            byte[] bytes = new byte[4096];
            int n = in.read(bytes);
            // The bytes are decoded as GBK, so the prefix check passes only if the file is stored
            // in that encoding. An empty file makes n equal -1, and the String constructor then
            // throws.
            String text = new String(bytes, 0, n, "GBK");
            assertTrue(text, text.startsWith("用户协议"));
        }
    }
}
