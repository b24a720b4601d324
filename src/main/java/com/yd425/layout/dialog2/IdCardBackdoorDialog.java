/*
 * Dialog that collects a real name and an ID card number and checks them on the device. On success
 * it stores them through LoginManager.saveRealNameInfo and closes. The fields are prefilled from
 * LoginManager's saved name and ID when those are non-empty. The back image, a cancel and a
 * successful submit all close it through DialogManager.
 */
package com.yd425.layout.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.widget.plugin.YLEditText;

/**
 * 身份信息输入界面
 */
public class IdCardBackdoorDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * 身份证输入框
     */
    private YLEditText idCardInput;

    /**
     * 姓名输入框
     */
    private YLEditText nameInput;

    /**
     * 继续游戏按钮
     */
    private Button continueButton;

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /*
         * 内容视图
         */
    private View contentView;

    public IdCardBackdoorDialog(Context context) {
        super(context);
    }

    /**
     * Cancel this dialog.
     */
    private void closeDialog() {
        // The back image and a cancel both end here, closing the dialog through DialogManager.
        DialogManager.getInstance().dismissIdCardBackdoorDialog();
    }

    /**
     * 填写信息完毕后点击提交
     */
    private void commit() {
        // Both inputs are trimmed, so leading or trailing spaces neither fail the checks nor get
        // saved.
        String inputName = nameInput.getText().toString().trim();
        String inputIdCard = idCardInput.getText().toString().trim();
        // Checks run in order: name, ID format, then adult age. Only the first failure is toasted,
        // and nothing is saved until all three pass.
        if (!Validator.isValidPersonName(inputName)) {
            ToastUtil.showToast(mContext, "(425)！请输入真实姓名", Toast.LENGTH_SHORT);
        } else if (!Validator.isValidInput(inputIdCard)) {
            ToastUtil.showToast(mContext, "(425)！请输入真实身份证号码", Toast.LENGTH_SHORT);
        } else if (!Validator.isAdult(inputIdCard)) {
            ToastUtil.showToast(mContext, "(425)！请输入成人身份证号码", Toast.LENGTH_SHORT);
        } else {
            // The values are saved before the dialog closes; no request is sent here.
            LoginManager.saveRealNameInfo(inputName, inputIdCard);
            DialogManager.getInstance().dismissIdCardBackdoorDialog();
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // continueButton is looked up last in initView, so this must run after initView or the
        // listener call would hit a null field.
        continueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setOnCancelListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setCancelable(true);
        nameInput = (YLEditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_backdoor_name");
        idCardInput = (YLEditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_backdoor_idcard");
        backButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_iv_back");
        nameInput.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_background_corners_edit"));
        idCardInput.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_background_corners_edit"));
        // Prefill happens only for non-empty saved values; otherwise the fields keep their layout
        // content.
        if (!TextUtils.isEmpty(LoginManager.savedRealName)) {
            nameInput.setText(LoginManager.savedRealName);
        }
        if (!TextUtils.isEmpty(LoginManager.savedIdCard)) {
            idCardInput.setText(LoginManager.savedIdCard);
        }
        continueButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_backdoor_continue");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closeDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == backButton.getId()) {
            closeDialog();
        } else if (id == continueButton.getId()) {
            // The keyboard is hidden first, whether or not the checks pass.
            DeviceUtil.hideSoftInput(mContext, continueButton);
            commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before listeners are attached, hence initView and then initListener.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_idcard_backdoor");
        setContentView(contentView);
        initView();
        initListener();
    }
}
