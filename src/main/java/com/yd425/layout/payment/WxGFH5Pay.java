/*
 * Opens the H5 web page at a pay URL fixed at construction. PayManager uses it for methods 12 to
 * 14, and pay() reports no result itself.
 */
package com.yd425.layout.payment;

import android.content.Context;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class WxGFH5Pay extends BaseControl {
    private String payUrl;

    public WxGFH5Pay(Context context, String url) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        payUrl = url;
    }

    public void pay() {
        PageLauncher.startH5Web(DeviceUtil.getActivity(mContext), payUrl, false);
    }
}
