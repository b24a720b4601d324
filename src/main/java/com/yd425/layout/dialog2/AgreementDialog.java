/*
 * Full-screen dialog that shows the user agreement. The text is read as GBK from a raw resource
 * into a TextView when the dialog is created, and the back key closes the dialog through
 * DialogManager.
 */
package com.yd425.layout.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.IoUtils;

/**
 * 用户协议
 */
public class AgreementDialog extends BaseFullScreenDialog{
    /*
         * 内容视图
         */
    private View contentView;
    public AgreementDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView =  ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_agreement");
        setContentView(contentView);
        // 协议内容，提前写好在文件 yx425_yl_agreement中，此处读取文件内容，并填充
        String agreementContent = IoUtils.readGbkText(ReflectResource.getInstance(mContext).openRawResource("yx425_yl_agreement"));
        TextView mAgreementText =(TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"yx425_agreement_text");
        mAgreementText.setText(agreementContent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, and the dialog is closed through DialogManager.
        // Every other key returns false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogManager.getInstance().dismissAgreementDialog();
            return true;
        }
        return false;
    }

}
