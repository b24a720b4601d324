/*
 * Asks the user to confirm switching accounts. The cancel button dismisses the dialog through
 * DialogManager. The confirm button runs the listener given by the caller, which decides what
 * switching does.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.dialog3.DialogManager;

/**
 * @Desc 切换用户确认框
 **/
public class SwitchAccountDialog extends BaseNothingDialog {

    private View contentView;
    private TextView messageView;
    private TextView tvTitle;
    private Button positiveButton;
    private Button negativeButton;
    private android.view.View.OnClickListener confirmListener;
    /**
     * Holds the constructor's context and hides the base class's mContext within this class, so
     * every ReflectResource lookup here uses it.
     */
    private Context mContext;

    public SwitchAccountDialog(Context context, android.view.View.OnClickListener confirmListener) {
        super(context);
        this.mContext = context;
        this.confirmListener = confirmListener;
    }

    private void initListener() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissSwitchAccountDialog();
            }
        });

        // Nothing here dismisses the dialog on confirm, so closing it is left to the caller's
        // listener.
        positiveButton.setOnClickListener(confirmListener);
    }

    private void initView() {
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_title");
        messageView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_message");
        negativeButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_negativeButton");
        positiveButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_positiveButton");

        tvTitle.setText("温馨提示");
        messageView.setText( "确定切换账号");
        positiveButton.setText("确定");
        negativeButton.setText("取消");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_normal");
        // Widgets are looked up in contentView, so it is inflated and set before initView, and
        // initListener then uses the buttons that initView assigned.
        setContentView(contentView);
        initView();
        initListener();
    }

}
