/*
 * Runs an Alipay SDK payment for server-supplied order info and reports the outcome to an
 * ActionCallBack. pay() checks the params, calls PayTask.payV2 on a new thread, and posts the
 * returned map to mHandler. mHandler's handleMessage turns that map into code 1 with the status
 * text, or code 6 with null. The Handler is created along with the object, so results arrive on
 * the thread that constructed it, and that thread needs a Looper.
 */
package com.yd425.layout.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.bean.PayResult;
import com.yd425.layout.bean.response.pay.AliPayParamsResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.Map;

public class AliSdkPay extends BaseControl {

    private AliPayParamsResponse params;
    private ActionCallBack callback;

    public AliSdkPay(Context context, AliPayParamsResponse aliPayParamsResponse, ActionCallBack actionCallBack) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.params = aliPayParamsResponse;
        this.callback = actionCallBack;
    }

    public void pay() {
        // A missing params object fails at once with code 6 and a message, and no thread is
        // started.
        if (params == null) {
            if (callback != null) {
                callback.onActionResult(6, "支付宝实体空, 支付失败");
            }
            return;
        }

        new Thread() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void run() {
                // mContext is cast to Activity, so this object must be built with an Activity
                // context.
                PayTask aliPay = new PayTask((Activity) mContext);
                Map<String, String> maps = aliPay.payV2(params.getOrderInfo(), true);
                Message msg = new Message();
                msg.obj = maps;
                // Hands the SDK's result map to mHandler, so the callback runs on the handler's
                // thread and not on this worker.
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            PayResult result = new PayResult((Map<String, String>) msg.obj);
            result.getResult();
            String resultStatus = result.getResultStatus();
            // resultStatus 为“9000”代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                if (callback != null) {
                    callback.onActionResult(1, resultStatus.trim());
                }
            } else {
                // Any other status, including a missing one, is reported as code 6 with no
                // message.
                if (callback != null) {
                    callback.onActionResult(6, null);
                }
            }
        }
    };
}
