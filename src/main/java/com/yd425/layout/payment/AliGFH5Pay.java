/*
 * Opens the H5 web page at a pay URL fixed at construction; pay() launches it on the activity
 * found from the context and reports no result itself.
 */
package com.yd425.layout.payment;

import android.content.Context;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class AliGFH5Pay extends BaseControl {
    private String payUrl;

    public AliGFH5Pay(Context context, String url) {
        super(context);
        // Never runs: Boolean.FALSE unboxes to false, so this only leaves a reference to
        // AntilazyLoad.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        payUrl = url;
    }

    public void pay() {
        PageLauncher.startH5Web(DeviceUtil.getActivity(mContext), payUrl, false);
    }
}
