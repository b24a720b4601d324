/*
 * Shows the bound phone, masked, together with the user name as a step before changing the
 * security binding. The back button only dismisses it. Continue dismisses it and opens the bind
 * dialog with the same phone and user name it was given.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.ylwl.fixpatch.AntilazyLoad;

public class SecuritySettingDialog extends BaseFullScreenDialog implements View.OnClickListener {

    private View contentView;

    /**
     * Bound phone passed in by the caller; when empty nothing is written to the phone view, and it
     * is handed on unchanged to the bind dialog.
     */
    private String phone;

    private String userName;

    private ImageView imgBack;//返回按钮
    private TextView tvTitle;//标题名
    private TextView phoneText;
    private TextView usernameText;//用户名
    private Button continueButton;//确认按钮

    // 构造方法
    public SecuritySettingDialog(Context context, String phone, String userName) {
        super(context);
        // 不会执行，仅引用 AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.phone = phone;
        this.userName = userName;
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * Runs from onCreate after setContentView, since every widget is looked up inside contentView.
     */
    private void initView() {
        setCancelable(true);
        imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_win_back");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_win_title");
        tvTitle.setText("设置密保");
        imgBack.setVisibility(View.VISIBLE);

        phoneText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_phone");
        usernameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_username");
        continueButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_btn_continue");

        // With an empty phone, the text view keeps whatever the layout defines.
        if (!TextUtils.isEmpty(phone)) {
            // Characters at index 4 to 7 are masked. For example, "13812345678" becomes
            // "1381****678". The phone must have at least 8 characters.
            String newNumberString = phone.substring(0, 4) + "****" + phone.substring(8);
            phoneText.setText(newNumberString);
        }
        usernameText.setText(userName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == imgBack.getId()) {
            //返回个人资料界面
            DialogManager.getInstance().dismissSecuritySettingDialog();
        } else if (id == continueButton.getId()) {
            //继续设置密保
            DialogManager.getInstance().dismissSecuritySettingDialog();
            // Opened after this dialog is dismissed, receiving the unmasked phone rather than the
            // displayed text.
            DialogManager.getInstance().showBindSecurityDialog(mContext, phone, userName);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated by resource name through ReflectResource before initView, which
        // depends on it.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_account_seafety");
        setContentView(contentView);
        initView();
        initListener();
    }
}
