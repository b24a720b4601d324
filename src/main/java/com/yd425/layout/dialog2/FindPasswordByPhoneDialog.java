/*
 * Dialog for recovering an account through its registered phone. The user requests an SMS code,
 * then submits the phone and code to look up the user names bound to that phone. One name opens
 * the reset-password dialog for it, and several open a user list with the first one preselected.
 * Closing by the back image or by cancel also starts autoLogin. Click listeners are set in
 * initListener and removed in onBeforeDismiss, and a pending SMS request is cancelled before each
 * new send and on destroy.
 */
package com.yd425.layout.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseAnimationDialog;
import com.yd425.layout.bean.UserName;
import com.yd425.layout.bean.response.UserNameListResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.UserNameListLoader;
import com.yd425.layout.request.VerifyCodeTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.widget.TimeTextView;

import java.util.ArrayList;

/**
 * 根据注册手机号找回密码
 */
@SuppressLint("ValidFragment")
public class FindPasswordByPhoneDialog extends BaseAnimationDialog implements View.OnClickListener {

    /**
     * 手机号码输入框
     */
    private EditText phoneInput;
    /**
     * 验证码输入框
     */
    private EditText codeInput;
    /**
     * 获取验证码
     */
    private TimeTextView getCodeView;
    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * 手机号服务请求
     */
    private UserNameListLoader findAccountRequest;

    /**
     * 验证码服务请求
     */
    private VerifyCodeTask smsCodeRequest;

    /**
     * 关闭
     */
    private ImageView imgBack;
    /**
     * 验证回调
     */
    private ActionCallBack verifyCallback;
    /**
     * 短信回调
     */
    private ActionCallBack smsCodeCallback;

    /*
     * 内容视图
     */
    private View contentView;
    public FindPasswordByPhoneDialog(Context context) {
        super(context);
    }

    /**
     * 初始化回调
     */
    private void initCallBack() {
        smsCodeCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object obj) {
                // Only a failure stops the countdown, letting the user tap again; on success it
                // keeps running.
                if (resultCode != 1) {
                    getCodeView.stopRun();
                }
            }
        };

        verifyCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object userObject) {
                // The loading dialog is dismissed on every result. A failure leaves this dialog
                // open and does nothing else.
                DialogManager.getInstance().dismissLoadingDialog();
                if (result == 1) {
                    UserNameListResponse response = (UserNameListResponse) userObject;
                    final ArrayList<UserName> allNameList = response.getUserData();
                    // A null list does nothing more. Any size other than 1 goes to the list
                    // branch, including 0, which opens the list dialog with no entries.
                    if (null != allNameList) {
                        if (allNameList.size() == 1) {
                            // 如果查找到唯一用户名，跳转到修改密码页面
                            DialogManager.getInstance().dismissFindPasswordDialog();
                            DialogManager.getInstance().showResetPasswordDialog(hostActivity, allNameList.get(0).getUsername());
                        } else {
                            // 如果查找到的用户名不止一个，则跳转到用户名选择列表
                            for (int i = 0; i < allNameList.size(); i++) {
                                // Exactly one entry is selected: for 3 names the flags become "1",
                                // "0", "0".
                                if (i == 0) {
                                    // 第0个用户名设定为已选中
                                    allNameList.get(i).setIsSelect("1");
                                } else {
                                    allNameList.get(i).setIsSelect("0");
                                }
                            }
                            // In both branches this dialog is dismissed before the next one is
                            // shown.
                            DialogManager.getInstance().dismissFindPasswordDialog();
                            DialogManager.getInstance().showUserListDialog(hostActivity, allNameList);
                        }
                    }
                }
            }
        };
    }

    /**
     * 初始化视图
     */
    private void initView() {
        imgBack = (ImageView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,"yx425_iv_back");
        phoneInput = (EditText) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,"yx425_findpwd_index_et_phone");
        codeInput = (EditText) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,"yx425_et_veri_code");
        getCodeView = (TimeTextView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,"yx425_btn_resend_veri_code");
        submitButton = (Button) ReflectResource.getInstance(hostActivity).getWidgetView(contentView,"yx425_findpwd_verify_btn_submit");
    }

    /**
     * 下一步
     */
    private void next() {
        // The phone is checked before the code, so only the first problem is toasted, and no
        // loading dialog or request starts.
        String phone = phoneInput.getText().toString();
        if (!Validator.isValidPhone(phone)) {
            ToastUtil.showToast(hostActivity, "(425)请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }

        String code = codeInput.getText().toString();
        String codeTips = Validator.validateVerifyCode(code);
        if (!TextUtils.isEmpty(codeTips)) {
            ToastUtil.showToast(hostActivity, codeTips, Toast.LENGTH_SHORT);
            return;
        }

        // The loading dialog goes up before the request, and verifyCallback takes it down.
        DialogManager.getInstance().showLoadingDialog(hostActivity, "数据加载中，请稍候");
        // A lookup from an earlier tap is cancelled before the new one is created.
        if (null != findAccountRequest) {
            findAccountRequest.cancelTask();
        }
        findAccountRequest = new UserNameListLoader(hostActivity);
        findAccountRequest.loadUserNames(phone, code, verifyCallback);
    }

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    private void sendCode(String phone) {
        // The phone is validated here as well, so an invalid number neither starts the countdown
        // nor sends anything.
        if (!Validator.isValidPhone(phone)) {
            ToastUtil.showToast(hostActivity, "(425)请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        // The countdown starts before the send; smsCodeCallback stops it if the send fails.
        getCodeView.startRun();

        if (null != smsCodeRequest) {
            smsCodeRequest.cancelRequest();
        }
        smsCodeRequest = new VerifyCodeTask(hostActivity);
        smsCodeRequest.sendVerifyCode(phone, smsCodeCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view tree and the callbacks are built here; listeners are attached separately
        // in initListener.
        contentView = ReflectResource.getInstance(hostActivity).getLayoutView("yx425_dialog_find_pwd_by_phone");
        initView();
        initCallBack();
        return contentView;
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onBeforeDismiss() {
        // Listeners are cleared before dismissal, so later taps no longer reach onClick.
        imgBack.setOnClickListener(null);
        getCodeView.setOnClickListener(null);
        submitButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back image both closes this dialog and starts autoLogin, the same as onCancel.
        if (id == imgBack.getId()) {
            DialogManager.getInstance().dismissFindPasswordDialog();
            LoginManager.autoLogin(hostActivity);

        } else if (id == getCodeView.getId()) {
            String phone = phoneInput.getText().toString();
            sendCode(phone);

        } else if (id == submitButton.getId()) {
            next();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel closes through DialogManager and restarts autoLogin, while a plain dismiss in
        // onDismiss only closes.
        DialogManager.getInstance().dismissFindPasswordDialog();
        LoginManager.autoLogin(hostActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogManager.getInstance().dismissFindPasswordDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An SMS send still pending is cancelled when the dialog is destroyed.
        if (null != smsCodeRequest) {
            smsCodeRequest.cancelRequest();
        }
    }
}
