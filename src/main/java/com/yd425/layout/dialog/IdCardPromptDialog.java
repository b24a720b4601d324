/*
 * Shows a prompt before ID card verification and, when the continue button is pressed, hands off
 * to the ID card dialog through DialogManager. Whether an ActionCallBack was given decides the
 * flow. With one, the ID card dialog opens in mode 2, a cancel shows a cancelled-payment toast and
 * reports result 3, and detaching clears the floating window views. Without one, mode 1 is used
 * and a cancel only closes the prompt. onCreate inflates the layout before initView and
 * initListener, because both use widgets found in it.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.util.ToastUtil;

/**
 * Description:身份证
 */
public class IdCardPromptDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener {
    private View contentView;
    private Button continueButton;

    private boolean required = false;
    private ActionCallBack actionCallBack;
    private String username = "";

    public IdCardPromptDialog(Context context, boolean required, ActionCallBack actionCallBack, String username) {
        super(context);
        // Cancelable, but not by an outside touch, so onCancel is reached only through the back
        // key or a cancel() call.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.required = required;
        this.actionCallBack = actionCallBack;
        this.username = username;
    }

    private void initListener() {
        setOnCancelListener(this);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is closed through DialogManager before the ID card dialog is
                // requested, so this path never leaves both on screen.
                DialogManager.getInstance().dismissIdCardPromptDialog();

                // The third argument is 2 when a callback is present and 1 otherwise; the callback
                // itself is passed either way, which makes it null in the second case.
                if (actionCallBack != null)
                    DialogManager.getInstance().showIdCardDialog(mContext, actionCallBack, 2, false, null, null, username);
                else
                    DialogManager.getInstance().showIdCardDialog(mContext, actionCallBack, 1, false, null, null, username);
            }
        });
    }

    private void initView() {
        continueButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "yx425_bt_continue");
    }

    @Override
    public boolean isShowing() {
        return actionCallBack != null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogManager.getInstance().dismissIdCardPromptDialog();

        if (actionCallBack != null) {
            ToastUtil.showToast(mContext, "(425)取消支付（请先进行实名认证）", Toast.LENGTH_SHORT);
            FloatWindowManager.getInstance().checkShow(mContext);
            actionCallBack.onActionResult(3, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_idcard_point");

        setContentView(contentView);
        initView();
        initListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (actionCallBack != null)
            FloatWindowManager.getInstance().removeAllViews();
    }
}
