/*
 * Shows a text toast at once; the request classes use it to report failures.
 */
package com.yd425.layout.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 显示一条提示文字，duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
