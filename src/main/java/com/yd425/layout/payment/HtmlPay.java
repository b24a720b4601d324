package com.yd425.layout.payment;

import android.content.Context;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * Opens the card pay web page with the given content. PayManager passes HTML content here.
 */
public class HtmlPay extends BaseControl {
    private String htmlContent;

    public HtmlPay(Context context, String html) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        htmlContent = html;
    }

    public void pay() {
        PageLauncher.startCardPayWeb(DeviceUtil.getActivity(mContext), htmlContent);
    }
}
