/*
 * Manages two overlay windows drawn above other apps through the system WindowManager: a draggable
 * logo ball, and a banner across the top that shows a message. Both show methods first check the
 * overlay permission on Android 6.0 and later; if it is missing, they open the settings screen
 * once and return without showing anything. Attached views are recorded in addedViews so that
 * removeAllViews or removeTipView can detach them. The static floatMode remembers that the ball
 * was requested, so checkShow can bring it back.
 */
package com.yd425.layout.dialog3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.pudding.log.Logger;
import com.yd425.layout.base.BaseDraggableView;
import com.yd425.layout.bean.ScreenType;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.floatview.LogoFloatView;
import com.yd425.layout.floatview.TopWarnFloatView;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.notch.CutoutHelper;
import com.yd425.layout.util.notch.NotchHelper;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {

    private static FloatWindowManager instance;
    private LogoFloatView floatView;             //悬浮球的View
    private TopWarnFloatView tipView;             //顶部跑马灯消息悬浮View

    private WindowManager mWindowManager;       //WindowManager

    /**
     * viewParams is fixed at construction; tipParams is built lazily by initTipParams and stays
     * null until a user is logged in.
     */
    private WindowManager.LayoutParams viewParams,tipParams; //LayoutParams

    private List<BaseDraggableView> addedViews;


    public static int floatMode = -1;//悬浮窗模式:  1 显示悬浮球


    private FloatWindowManager() {
        addedViews = new ArrayList<>();
        initViewParams();
        initTipParams();
    }

    public static FloatWindowManager getInstance() {
        if (instance == null)
            instance = new FloatWindowManager();

        return instance;
    }

    //初始化悬浮窗的参数
    private void initViewParams() {
        viewParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.TYPE_PHONE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.RGBA_8888);

        // From API 26, apps must use TYPE_APPLICATION_OVERLAY rather than TYPE_PHONE for overlays,
        // so the type given to the constructor is replaced per version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            viewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        viewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    private void initTipParams() {
        // Without a login, tipParams stays null; showTipView calls this again so the params can be
        // built once a user is logged in.
        if (!YLSYGame.isLogin()) return;
        if (tipParams == null) {
            Activity atv = YLSYGame.getLoginActivity();
            if (atv.isFinishing()) {//activity销毁了
                atv = null;
            }
            // isDestroyed exists only from API 17, hence the version check; a finishing or
            // destroyed activity is not used to measure its window.
            if (atv != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && atv.isDestroyed()) {//activity销毁了
                atv = null;
            }
            int topHeight = 0;//默认刘海屏高度0
            if (atv != null) {
                try {
                    View decorView = atv.getWindow().getDecorView();
                    ViewGroup viewGroup = (ViewGroup) decorView;// 获得DecorView
                    View topView = viewGroup.getChildAt(0);// 顶部View
                    int[] location = new int[2];
                    topView.getLocationOnScreen(location);//取View距离屏幕的坐标 X、Y
                    // The on-screen y of the decor view's first child is taken as the top inset;
                    // for example, a first child at y=96 gives topHeight 96.
                    topHeight = location[1];
                } catch (Exception e) {
                    Logger.w("顶部跑马灯消息计算刘海屏高度失败：" + e.getMessage());
                }
            }

            //适配刘海屏高度
            if (CutoutHelper.hasNotch(YLSYGame.getApplicationContext()) && YLSYSContants.SCREEN_TYPE == ScreenType.SCREEN_PORT) {
                int notchHeight = topHeight;
                if(notchHeight == 0) {
                    notchHeight = CutoutHelper.getNotchHeight(YLSYGame.getApplicationContext());
                }
                if (notchHeight != 0) {
                    topHeight = notchHeight;
                }
            }
            //各种异形屏适配刘海屏高度
            if (NotchHelper.hasNotch(YLSYGame.getApplicationContext()) && YLSYSContants.SCREEN_TYPE == ScreenType.SCREEN_PORT) {
                int notchHeight = topHeight;
                if(notchHeight == 0) {
                    notchHeight = NotchHelper.getNotchHeight(YLSYGame.getApplicationContext());
                }
                if (notchHeight != 0) {
                    topHeight = notchHeight;
                }
            }

            // 设置tip窗口参数
            tipParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT
                    , DensityUtils.dip2px(YLSYGame.getApplicationContext(), TopWarnFloatView.defaultSize)
                    , WindowManager.LayoutParams.TYPE_PHONE
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    , PixelFormat.RGBA_8888);
            tipParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            tipParams.x = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tipParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // Pushes the banner below the cutout in portrait; in landscape it sits at the very
            // top.
            if(topHeight > 0 && YLSYSContants.SCREEN_TYPE == ScreenType.SCREEN_PORT) {//适配刘海屏
                tipParams.y = topHeight;
            }else {
                tipParams.y = 0;
            }
        }
    }

    public void checkShow(Context context) {
        if (YLSYGame.isLogin()) {
            // Only mode 1 re-shows anything; with floatMode still -1, or with no user logged in,
            // this does nothing.
            switch (floatMode) {
                case 1:
                    showFloatView(context);
                    break;
                default:
                    break;
            }
        }
    }

    public void showFloatView(Context context) {
        // Set before the permission check, so a later checkShow retries even when this call
        // returns early.
        floatMode = 1;
        //系统权限判断 在6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                if (!Settings.canDrawOverlays(context)) {//判断系统权限
                    //询问是不是已经提示过了
                    if (!YLSYGame.isIsRequestFloatPermission()) {
                        YLSYGame.setIsRequestFloatPermission(true);
                        //申请权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                        // An Activity gets request code 1895 back in onActivityResult; other
                        // contexts need FLAG_ACTIVITY_NEW_TASK to start an activity.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1895);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        ToastUtil.showToast(context, "(425)请开启悬浮窗权限", Toast.LENGTH_SHORT);
                    }
                    return;//弹权限窗后不显示悬浮窗
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Detaches both the ball and any banner and nulls floatView, so the null check below
        // always holds and each call that gets past the next check builds a new LogoFloatView.
        removeAllViews();
        // Nothing is shown without a logged-in user, or when DeviceUtil.isBackground reports true.
        if (LoginManager.getUserInfo() == null || DeviceUtil.isBackground(context)) {
            return;
        }

        if (floatView == null) {
            floatView = new LogoFloatView(context);
            mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatView.getParent() == null) {
            floatView.setParams(viewParams);
            mWindowManager.addView(floatView, viewParams);
            addedViews.add(floatView);
        }
    }


    /**
     * Relies on mWindowManager, which the show methods set before adding any view; removeView
     * throws on a view that is not attached, so only attached views are removed.
     */
    public void removeViewSafely(BaseDraggableView view) {
        if (view.getParent() != null) {
            mWindowManager.removeView(view);
        }
    }


    public void removeAllViews() {
        // Null entries are skipped; the list is emptied and both view references are cleared, so
        // the next show builds fresh views.
        for(BaseDraggableView view:addedViews) {
            if(view!=null) {
                removeViewSafely(view);
            }
        }
        addedViews.clear();
        floatView = null;
        tipView = null;
    }

    /**
     * The view leaves addedViews too, so tips shown and removed again do not pile up there.
     */
    public void removeTipView() {
        if(tipView != null) {
            removeViewSafely(tipView);
            addedViews.remove(tipView);
            tipView = null;
        }
    }

    public void showTipView(Context context,String strMsg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                if (!Settings.canDrawOverlays(context)) {//判断系统权限
                    //询问是不是已经提示过了
                    if (!YLSYGame.isIsRequestFloatPermission()) {
                        YLSYGame.setIsRequestFloatPermission(true);
                        //申请权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1895);
                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        ToastUtil.showToast(context, "(425)请开启悬浮窗权限", Toast.LENGTH_SHORT);
                    }
                    return;//弹权限窗后不显示悬浮窗
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tipParams == null) {
            initTipParams();
        }
        // An existing banner is kept, so strMsg only takes effect when a new view is made; call
        // removeTipView first to change the message.
        if (tipView == null) {
            tipView = new TopWarnFloatView(context,strMsg);
            mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (tipView.getParent() == null) {
            tipView.setParams(tipParams);
            mWindowManager.addView(tipView, tipParams);
            addedViews.add(tipView);
        }

    }




}
