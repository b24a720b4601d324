/*
 * Bottom-sheet date picker built on a WheelMain created over the inflated layout, which supplies
 * the wheels. The picker is seeded from a "year-month-day" string or a fixed default, and its
 * getTime() value goes to SelectDateCallBack on confirm. Both buttons close through DialogManager.
 * show slides the window in at the screen bottom, and dismiss plays an out animation before the
 * base dismissal.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.SelectDateCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.widget.selecttimeutils.ScreenInfo;
import com.yd425.layout.widget.selecttimeutils.WheelMain;

public class SelectDateDialog extends BaseNothingDialog {

    private View contentView;
    private Button confirmButton;
    private Button cancelButton;
    private String initialDate;
    private SelectDateCallBack mSelectDateCallBack;
    private WheelMain timeWheel;

    public SelectDateDialog(Context context, String initialDate, SelectDateCallBack mSelectDateCallBack) {
        super(context);
        this.initialDate = initialDate;
        this.mSelectDateCallBack = mSelectDateCallBack;
    }

    /**
     * Bypasses the animated dismiss() override; onAnimationEnd calls it so that closing does not
     * restart the animation.
     */
    private void dismissDialog() {
        super.dismiss();
    }

    private void initListener() {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the picker's time string as WheelMain produces it, and
                // cancel skips the callback entirely.
                if (mSelectDateCallBack != null) {
                    mSelectDateCallBack.onSelectDateResult(timeWheel.getTime());
                }
                DialogManager.getInstance().dismissSelectDateDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissSelectDateDialog();
            }
        });
    }

    private void initView() {

        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_btn_confirm");
        cancelButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_btn_cancel");

        timeWheel = new WheelMain(this.contentView, getContext());
        ScreenInfo screenInfo = new ScreenInfo(DeviceUtil.getActivity(getContext()));
        // The screen height is given to the picker before initDateTimePicker runs.
        timeWheel.screenheight = screenInfo.getHeight();

        // The date string must hold three "-"-separated integers, such as "2000-03-15". The month
        // is reduced by one, so the picker receives 2000, 2, 15. Without a string, the default
        // 1999, 9 - 1, 9 gives 1999, 8, 9.
        if (!TextUtils.isEmpty(initialDate)) {
            String[] split = initialDate.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            timeWheel.initDateTimePicker(year, month - 1, day);
        } else
            timeWheel.initDateTimePicker(1999, 9 - 1, 9);
    }

    /**
     * Dismiss the Dialog
     */
    public void dismiss() {
        Animation localAnimation = ReflectResource.getInstance(mContext).getAnim(mContext, "yx425_anim_photo_dialog_out");
        localAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissDialog();
            }
        });

        // The window closes only in onAnimationEnd, after the out animation finishes.
        this.contentView.startAnimation(localAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_select_timepicker");

        // Full width and content height, so the picker forms a strip instead of a full-screen
        // dialog.
        this.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        initListener();
    }

    /**
     * 对话框显示在屏幕底部
     */
    public void show() {
        super.show();
        // Set after super.show() because contentView is only inflated in onCreate during the first
        // show.
        this.contentView.setAnimation(ReflectResource.getInstance(mContext).getAnim(mContext, "yx425_anim_photo_dialog_in"));
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.x = 0;
        // Setting y to the display height, with full width, pushes the window to the bottom edge;
        // after that, outside touches cancel it.
        localLayoutParams.y = localWindow.getWindowManager().getDefaultDisplay().getHeight();
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(localLayoutParams);
        this.setCanceledOnTouchOutside(true);
    }
}
