/*
 * Response bean for an H5 payment request: it adds one payment URL, stored and returned unchanged
 * by a plain getter and setter, to the fields inherited from ResultWrapper.
 */
package com.yd425.layout.bean.response.pay;

import com.yd425.layout.bean.response.ResultWrapper;
import com.ylwl.fixpatch.AntilazyLoad;

public class AliPayGFH5PayParamsResponse extends ResultWrapper {
    /**
     * 支付宝H5支付url
     */
    private String payUrl;

    public AliPayGFH5PayParamsResponse() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

}
