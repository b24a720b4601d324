/*
 * Static helpers that open SDK screens with explicit Intents, passing their input as extras. Each
 * target activity must read back the same keys: "order_info", "user_info", "html", "orderNum",
 * "isLBCZ" and "url". Launchers that take an Activity start the screen in the caller's task. The
 * two that take a plain Context add FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
 * an activity from a non-activity context.
 */
package com.yd425.layout.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yd425.layout.activity.CardPayWebActivity;
import com.yd425.layout.activity.H5QRWebActivity;
import com.yd425.layout.activity.H5WebActivity;
import com.yd425.layout.activity.NoticeWebActivity;
import com.yd425.layout.activity.PayCenterActivity;
import com.yd425.layout.activity.PersonalIofoEditActivity;
import com.yd425.layout.activity.YXWebGameCenterActivity;
import com.yd425.layout.bean.PayOrderInfo;
import com.yd425.layout.bean.PersonalInfo;

public class PageLauncher {

    /**
     * The order and personal info objects travel as Serializable extras in a Bundle, so their
     * classes must stay Serializable.
     */
    public static void startPayCenter(Activity context,PayOrderInfo orderInfo) {
        Intent intent = new Intent(context,PayCenterActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("order_info",orderInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startPersonalInfoEdit(Activity context, PersonalInfo personalInfo) {
        Intent intent = new Intent(context,PersonalIofoEditActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("user_info", personalInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startQRWeb(Activity context, String html, String orderNum) {
        Intent intent = new Intent(context, H5QRWebActivity.class);
        intent.putExtra("html",html);
        intent.putExtra("orderNum", orderNum);
        context.startActivity(intent);
    }

    /**
     * isLBCZ is stored as a boolean extra, so the receiver must read it with getBooleanExtra.
     */
    public static void startH5Web(Activity context, String html, boolean isLBCZ) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra("html",html);
        intent.putExtra("isLBCZ",isLBCZ);
        context.startActivity(intent);
    }

    public static void startCardPayWeb(Activity context, String html) {
        Intent intent = new Intent(context, CardPayWebActivity.class);
        intent.putExtra("html",html);
        context.startActivity(intent);
    }

    /**
     * setFlags replaces any flags already on the Intent; the url extra is the only input.
     */
    public static void startNoticeWeb(Context context, String url) {
        Intent intent = new Intent(context,NoticeWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startGameCenterWeb(Context context, String url) {
        Intent intent = new Intent(context,YXWebGameCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
