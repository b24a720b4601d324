/*
 * Drives a payment from a PayInfoWrapper. startPay picks the response class for the pay method,
 * and PayRequest fetches the pay parameters and reports back through forwardCallback.
 * forwardCallback turns request codes 4, 5, 6 and 3 into success, dispatch, failure or cancel.
 * dispatchResult then uses the stored payInfo's method to hand the data to the matching launcher
 * (SDK, H5, QR or HTML page) or to a result check. payInfo and callback are fields set by startPay
 * and read by each later step, so a new startPay replaces both and cancels the earlier request
 * first.
 */
package com.yd425.layout.payment;

import android.content.Context;
import android.widget.Toast;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.bean.PayInfoWrapper;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.bean.response.pay.AliPayGFH5PayParamsResponse;
import com.yd425.layout.bean.response.pay.AliPayParamsResponse;
import com.yd425.layout.bean.response.pay.AlipayQRCodePayParamsResponse;
import com.yd425.layout.bean.response.pay.PayParamsResponse;
import com.yd425.layout.bean.response.pay.WXGFH5PayParamsResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class PayManager extends BaseControl{

    private ActionCallBack callback;
    private PayRequest payRequest;

    private ActionCallBack forwardCallback;
    private PayInfoWrapper payInfo;

    public PayManager(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // Request status codes other than 4, 5, 6 and 3 are dropped without reaching callback.
        forwardCallback = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int statusCode, Object obj) {
                if (statusCode == 4) {
                    notifySuccess();
                } else if (statusCode == 5) {
                    dispatchResult(obj);
                } else if (statusCode == 6) {
                    notifyFailure(obj);
                } else if (statusCode == 3) {
                    notifyCancel(obj);
                }
            }
        };
    }

    /**
     * Reports success to the caller as code 5, not the 4 it arrived with.
     */
    private void notifySuccess() {
        if (callback != null) {
            callback.onActionResult(5, null);
        }
    }

    private void payAliGFH5(AliPayGFH5PayParamsResponse params) {
        AliGFH5Pay aliGFH5Pay = new AliGFH5Pay(mContext, params.getPayUrl());
        aliGFH5Pay.pay();
    }

    /**
     * AliSdkPay reports 1 on success and 6 on failure, and this wrapper passes those codes to
     * callback unchanged, so this path yields 1 where the others yield 5.
     */
    private void payAliSdk(AliPayParamsResponse params) {
        AliSdkPay aliPay = new AliSdkPay(mContext, params, new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int statusCode, Object obj) {
                callback.onActionResult(statusCode, obj);
            }
        });
        aliPay.pay();
    }

    private void payAliQRCode(AlipayQRCodePayParamsResponse params) {
        AliQRCodePay aliQRCodePay = new AliQRCodePay(mContext, params);
        aliQRCodePay.pay();
    }

    private void payWxGFH5(WXGFH5PayParamsResponse params) {
        WxGFH5Pay wxGFH5Pay = new WxGFH5Pay(mContext, params.getPayUrl());
        wxGFH5Pay.pay();
    }

    /**
     * Casts obj by pay method, so each branch relies on the response class startPay chose for the
     * same method; for example, method 12 was requested as WXGFH5PayParamsResponse and is cast
     * back to it here. Methods 12, 13 and 14 all take the same H5 path.
     */
    private void dispatchResult(Object obj) {
        int payMethod = payInfo.getPayMethod();
        if (payMethod == 1) { // 支付宝SDK方式
            payAliSdk((AliPayParamsResponse) obj);
        } else if (payMethod == 3) { // 检测充值结果
            handleCheckResult(obj);
        } else if (payMethod == 4) { // 返回Html内容
            handleHtmlPay((String) obj);
        } else if (payMethod == 12) { // 微信H5
            payWxGFH5((WXGFH5PayParamsResponse) obj);
        } else if(payMethod == 13){
            payWxGFH5((WXGFH5PayParamsResponse) obj);
        }  else if(payMethod == 14){
            payWxGFH5((WXGFH5PayParamsResponse) obj);
        }else if (payMethod == 17) { // 支付宝官方H5支付
            payAliGFH5((AliPayGFH5PayParamsResponse) obj);
        } else if (payMethod == 25) { //支付宝二维码
            // Only the QR path closes the loading dialog before opening its page.
            DialogManager.getInstance().dismissLoadingDialog();
            payAliQRCode((AlipayQRCodePayParamsResponse) obj);
        }
    }

    /**
     * A String is shown as is and a ResultWrapper by its error message. Other types show no toast,
     * but the caller still gets code 6.
     */
    private void notifyFailure(Object obj) {
        if (obj instanceof String) {
            ToastUtil.showToast(mContext, (String)obj, Toast.LENGTH_SHORT);
        } else if (obj instanceof ResultWrapper) {
            ToastUtil.showToast(mContext, ((ResultWrapper) obj).getErrcMsg(), Toast.LENGTH_SHORT);
        }
        if (callback != null) {
            callback.onActionResult(6, null);
        }
    }

    /**
     * Only a String reason gets a toast, while the caller always gets code 3.
     */
    private void notifyCancel(Object obj) {
        if (obj instanceof String) {
            ToastUtil.showToast(mContext, (String) obj, Toast.LENGTH_SHORT);
        }
        if (callback != null) {
            callback.onActionResult(3, null);
        }
    }

    /**
     * A state of "1" maps to code 5; anything else, or a null wrapper, maps to code 6.
     */
    private void handleCheckResult(Object obj) {
        ResultWrapper resultWrapper = (ResultWrapper) obj;
        if (resultWrapper != null && resultWrapper.getState().equals("1")) {
            callback.onActionResult(5, null);
        } else {
            callback.onActionResult(6, null);
        }
    }

    /**
     * Only spaces are stripped for the check, so "<html >...</ html>" passes, while tabs, newlines
     * or upper-case tags do not. The page receives the unstripped content.
     */
    private void handleHtmlPay(String htmlContent) {
        String compactHtml = htmlContent.replaceAll(" ", "");
        if (compactHtml.contains("<html>") && compactHtml.contains("</html>")) {
            HtmlPay pay = new HtmlPay(mContext, htmlContent);
            pay.pay();
        } else {
            ToastUtil.showToast(mContext, "(425)支付失败，请稍后重试", Toast.LENGTH_SHORT);
            callback.onActionResult(6, null);
        }
    }

    /**
     * Does nothing when no request has been started yet.
     */
    public void cancelTask() {
        if (payRequest != null) {
            payRequest.cancelTask();
        }
    }

    public void startPay(final PayInfoWrapper payInfo, ActionCallBack callback) {
        this.payInfo = payInfo;
        this.callback = callback;
        cancelTask();

        Class<?> responseClass = null;
        if (this.payInfo.getPayMethod() == 1) { // 支付宝SDK支付
            responseClass = AliPayParamsResponse.class;
        } else if (this.payInfo.getPayMethod() == 4) { // 返回HTML内容
            responseClass = String.class;
        } else if (this.payInfo.getPayMethod() == 12
                || this.payInfo.getPayMethod() == 13
                || this.payInfo.getPayMethod() == 14) { // 微信H5支付
            responseClass = WXGFH5PayParamsResponse.class;
        } else if (this.payInfo.getPayMethod() == 17) { // 支付宝H5支付
            responseClass = AliPayGFH5PayParamsResponse.class;
        } else if (this.payInfo.getPayMethod() == 3) {
            responseClass = PayParamsResponse.class;
        } else if (this.payInfo.getPayMethod() == 25) { //支付宝二维码
            responseClass = AlipayQRCodePayParamsResponse.class;
        } else {
            // An unsupported method only shows a toast: no request starts and callback is not
            // called.
            ToastUtil.showToast(mContext, "(425)当前充值方式未开通，请尝试其他充值方式", Toast.LENGTH_SHORT);
            return;
        }

        // A fresh PayRequest is made for each payment and kept so cancelTask can reach it.
        payRequest = new PayRequest(mContext);
        payRequest.requestPay(this.payInfo, responseClass, forwardCallback);
    }

}
