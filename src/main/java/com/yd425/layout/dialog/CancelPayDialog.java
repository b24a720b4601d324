/*
 * Shows a simple notice with one close button, which asks DialogManager to dismiss it. Whenever
 * the dialog's window detaches, however it was closed, the callback given to the constructor
 * receives action 1 with a null payload.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;

public class CancelPayDialog extends BaseNothingDialog {
    private View contentView;
    private ActionCallBack callback;

    private Button closeButton;

    /**
     * callback must not be null, since onDetachedFromWindow calls it without a check.
     */
    public CancelPayDialog(Context context, ActionCallBack callback) {
        super(context);
        this.callback = callback;
    }

    private void initView() {
        closeButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_alert_dialog_btn_close");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissCancelPayDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated and set before initView looks up the close button inside it.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_cancel_pay_over");
        setContentView(contentView);


        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        callback.onActionResult(1, null);
    }

}
