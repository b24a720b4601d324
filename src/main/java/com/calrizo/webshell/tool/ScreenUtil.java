/*
 * Converts dp to pixels by delegating to the SDK's density helper.
 */
package com.calrizo.webshell.tool;

import android.content.Context;

import com.yd425.layout.util.DensityUtils;

public class ScreenUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
