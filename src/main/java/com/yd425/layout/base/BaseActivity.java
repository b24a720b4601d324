/*
 * Base for the program's activities. On create it registers the activity in ActivityStack, clears
 * the views held by FloatWindowManager, removes the title and, if configured, goes full screen,
 * then fixes the orientation. On destroy it removes the registered name again. Subclasses must
 * call super.onCreate before setContentView, because requestWindowFeature has to run before any
 * content is set.
 */
package com.yd425.layout.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.yd425.layout.activity.H5QRWebActivity;
import com.yd425.layout.activity.H5WebActivity;
import com.yd425.layout.bean.ScreenType;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.dialog3.FloatWindowManager;

public abstract class BaseActivity extends Activity {


    public String activityCurrentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name that register returns is stored and later passed to removeAndFinish in
        // onDestroy.
        activityCurrentName = ActivityStack.getInstance().register(this.getClass().getName(), this);

        FloatWindowManager.getInstance().removeAllViews();

        // [界面]无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // [配置]全屏
        if (YLSYSContants.FULL_SCREEN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        // Landscape is used only when SCREEN_TYPE is landscape and the activity is neither
        // H5WebActivity nor H5QRWebActivity. Those two always run in portrait.
        if (YLSYSContants.SCREEN_TYPE == ScreenType.SCREEN_LAND && !(this instanceof H5WebActivity)&& !(this instanceof H5QRWebActivity)) {
            // [配置]横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // [配置]竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the name that register returned in onCreate.
        ActivityStack.getInstance().removeAndFinish(activityCurrentName);
    }
}
