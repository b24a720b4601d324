/*
 * Opens a QR web page using the pay URL and order number from a server response. pay() reads both
 * values at call time, so the response must be non-null by then.
 */
package com.yd425.layout.payment;

import android.content.Context;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.bean.response.pay.AlipayQRCodePayParamsResponse;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class AliQRCodePay extends BaseControl {
    private AlipayQRCodePayParamsResponse payParams;

    public AliQRCodePay(Context context, AlipayQRCodePayParamsResponse params) {
        super(context);
        // Dead block: Boolean.FALSE unboxes to false, so it only references AntilazyLoad.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        payParams = params;
    }

    public void pay() {
        PageLauncher.startQRWeb(DeviceUtil.getActivity(mContext), payParams.getPayUrl(), payParams.getOrderNum());
    }
}
