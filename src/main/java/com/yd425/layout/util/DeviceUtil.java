/*
 * Stateless helpers that read device facts from Build fields, Settings and system services. The
 * request classes call canExecuteOnExecutor to decide how to start their AsyncTasks.
 */
package com.yd425.layout.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class DeviceUtil {

    /**
     * AsyncTask.executeOnExecutor 自 API 11 起可用
     */
    public static boolean canExecuteOnExecutor() {
        // HONEYCOMB is API level 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 设备标识：不读取硬件 IMEI，使用系统的 ANDROID_ID，取不到时为空字符串
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers always get a string, never null.
        return id == null ? "" : id;
    }

    /**
     * 手机号：不读取 SIM 卡信息，始终为空字符串
     */
    public static String getPhoneNumber(Context context) {
        return "";
    }

    /**
     * 设备型号
     */
    public static String getDeviceUnit() {
        return Build.MODEL;
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 从 Context 包装链中取出 Activity，没有时返回 null
     */
    public static Activity getActivity(Context context) {
        // Each ContextWrapper is unwrapped until an Activity turns up. An Application context
        // unwraps to a base context that is not a ContextWrapper, so the loop ends and null is
        // returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flag 0 requests no extra hide behaviour. Nothing happens if there is no view or no
            // input method service.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 包名对应的进程是否在运行
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Names are compared exactly, so a secondary process named with a suffix after the
                // package name does not count as a match.
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 本应用是否处于后台（进程不在前台）
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)) {
                    // Any importance other than foreground, such as visible, counts as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // If this package's process is not in the list, or the list is null, the app is reported
        // as not in the background.
        return false;
    }
}
