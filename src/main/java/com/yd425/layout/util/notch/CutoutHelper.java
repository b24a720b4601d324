/*
 * Reports the display cutout the platform exposes, with getCutout picking the source and both
 * public methods reading from it. An Activity on API 28 or later uses its decor view's root window
 * insets, another Context on API 29 or later uses the default display, and anything else reports
 * no cutout.
 */
package com.yd425.layout.util.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Android P 起系统提供的刘海（DisplayCutout）信息。
 * Activity 从窗口 insets 取（API 28+），其他 Context 从默认 Display 取（API 29+）；取不到时当作没有刘海。
 */
public class CutoutHelper {

    private static DisplayCutout getCutout(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            // Root insets are null until the decor view is attached to a window, and an Activity
            // does not fall back to the display path, so early calls report no notch.
            return insets == null ? null : insets.getDisplayCutout();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getCutout();
        }
        return null;
    }

    public static boolean hasNotch(Context context) {
        DisplayCutout cutout = getCutout(context);
        // A cutout with no bounding rectangles counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * 顶部刘海的高度（像素），没有时为 0
     */
    public static int getNotchHeight(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
