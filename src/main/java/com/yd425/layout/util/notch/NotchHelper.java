/*
 * Detects a notch on devices without the cutout API by probing vendor hooks through reflection or
 * a system feature flag, and treats any exception as no notch. hasNotch ORs the four probes and
 * stops at the first that returns true. getNotchHeight asks the Huawei hook for a size first, then
 * falls back to the framework's notch_height dimen, and finally to status_bar_height.
 */
package com.yd425.layout.util.notch;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * Android P 以前各厂商自己的异形屏（刘海）判断：华为、小米、OPPO、vivo。
 * 高度取厂商给的值，没有时取状态栏高度。
 */
public class NotchHelper {

    public static boolean hasNotch(Context context) {
        return hasNotchHuawei(context) || hasNotchXiaomi() || hasNotchOppo(context) || hasNotchVivo(context);
    }

    public static int getNotchHeight(Context context) {
        if (hasNotchHuawei(context)) {
            try {
                Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                int[] size = (int[]) c.getMethod("getNotchSize").invoke(c);
                // Index 1 is taken as the height. A reflection failure, a null array or a short
                // array throws and falls through to the dimen lookup below.
                return size[1];
            } catch (Exception e) {
                // 取不到时用状态栏高度
            }
        }
        int height = getDimen(context, "notch_height");
        // A missing notch_height or a value of zero falls back to status_bar_height, which is
        // itself 0 when that resource is missing too.
        return height > 0 ? height : getDimen(context, "status_bar_height");
    }

    private static int getDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the android package has no dimen by that name.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static boolean hasNotchHuawei(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(c);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchXiaomi() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // The hidden SystemProperties.getInt is reached by reflection, and an unset property
            // gives the default 0, which reads as no notch.
            return (Integer) get.invoke(c, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchVivo(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            // 0x20：有刘海
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(c, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
