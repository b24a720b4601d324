/*
 * Runs the first page of phone registration. The user enters a phone number, asks for an SMS code,
 * fills it in and agrees to the terms. Then an environment check, and possibly a verification
 * dialog, lead to next(), which hands the phone and code to the set-password page. The constructor
 * values prefill the two inputs, which lets the set-password page reopen this one with what was
 * typed. Views and callbacks are built in onCreateView, click listeners are attached in
 * initListener and removed in onBeforeDismiss, and onDestroy cancels pending requests.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseAnimationDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.VaptchaStatusTask;
import com.yd425.layout.request.VerifyCodeTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.Validator;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.widget.TimeTextView;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 425 SDK 注册页面UI实现类（手机号+验证码方式）
 */
@SuppressLint("ValidFragment")
public class RegisterPhoneCodeDialog extends BaseAnimationDialog implements View.OnClickListener {
    // 上个页面传递过来的手机号和验证码
    private String account, code;

    /**
     * account and code are empty when the account page opens this one, or hold the values the
     * set-password page sends back. They are only used to prefill the inputs in initView.
     */
    public RegisterPhoneCodeDialog(Context context, String account, String code) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.account = account;
        this.code = code;
    }

    // UI 控件对象
    private ImageView imgBack;
    /**
     * Countdown button for the SMS code. startRun is called on each valid send, and stopRun only
     * when the send callback reports a code other than 1.
     */
    private TimeTextView getCodeButton;
    private Button nextButton;
    private EditText etPhone, phoneCodeInput;
    private CheckBox agreementCheckBox;
    private TextView agreementText, accountRegisterLink;
    private View contentView;

    // 验证码发送与安全检测任务
    private VerifyCodeTask phoneCodeTask;
    /**
     * Each task field holds only the latest request. sendPhoneCode cancels the previous code
     * request, and onDestroy cancels both.
     */
    private VaptchaStatusTask securityCheckTask;
    // 回调接口
    private ActionCallBack phoneCodeCallBack;
    private ActionCallBack securityCheckCallBack;

    /**
     * contentView must be set before initView, which finds every widget inside it. No click
     * listeners are attached here; those come from initListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        contentView = ReflectResource.getInstance(hostActivity).getLayoutView("yx425_dialog_reg_phone_code");

        // 初始化控件、回调
        initView();
        initCallBack();

        return contentView;
    }

    // 初始化控件
    private void initView() {
        // Each lookup is cast to a fixed widget type, so a resource whose view has another type
        // fails here with ClassCastException.
        imgBack = (ImageView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_regist_back");
        etPhone = (EditText) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_et_label_phone");
        phoneCodeInput = (EditText) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_et_phone_code");
        getCodeButton = (TimeTextView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_getPhoneCode");
        agreementCheckBox = (CheckBox) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_cb_regist_normal");
        agreementText = (TextView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_tv_agreement_text");
        nextButton = (Button) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_sendPhoneCode");
        accountRegisterLink = (TextView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_tv_regist_normal");

        // 禁止输入空格
        Validator.disallowSpaces(etPhone);
        Validator.disallowSpaces(phoneCodeInput);

        // 填充传递过来的手机号和验证码
        etPhone.setText(account);
        // Prefilling is what keeps the phone and code when the set-password page reopens this page
        // with them.
        phoneCodeInput.setText(code);
    }

    /**
     * 跳转到设置密码页面
     */
    private void next() {
        String phone = etPhone.getText().toString().trim();
        // This local code shadows the field of the same name, so the value handed on is what the
        // input holds now, not the constructor argument.
        String code = phoneCodeInput.getText().toString().trim();
        // This page is dismissed before the password page opens. onDismiss then calls
        // dismissRegisterPhoneCodeDialog a second time, so repeated calls have to be harmless.
        DialogManager.getInstance().dismissRegisterPhoneCodeDialog();
        // The phone is passed as the account for the set-password page, which sends it with the
        // code to the register task.
        DialogManager.getInstance().showRegisterSetPasswordDialog(hostActivity, phone, code);
    }

    @Override
    public void onBeforeDismiss() {
        // Removes the five listeners that initListener set, so once this runs, taps on these views
        // no longer reach onClick.
        imgBack.setOnClickListener(null);
        getCodeButton.setOnClickListener(null);
        agreementText.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        accountRegisterLink.setOnClickListener(null);
    }

    /**
     * 初始化点击事件
     */
    @Override
    public void initListener() {
        imgBack.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        accountRegisterLink.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消注册
        DialogManager.getInstance().dismissRegisterPhoneCodeDialog();
        // Cancelling closes this page through DialogManager and returns to auto login, the same
        // steps as the back image.
        LoginManager.autoLogin(hostActivity);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        if (clickId == imgBack.getId()) {
            DialogManager.getInstance().dismissRegisterPhoneCodeDialog();
            LoginManager.autoLogin(hostActivity);
        } else if (clickId == getCodeButton.getId()) {
            // 点击获取验证码
            sendPhoneCode();
        } else if (clickId == agreementText.getId()) {
            // 点击查看协议
            DialogManager.getInstance().showAgreementDialog(hostActivity);
        } else if (clickId == nextButton.getId()) {
            // 点击提交注册
            checkPhoneAndCode();
        } else if (clickId == accountRegisterLink.getId()) {
            // 切换到账号注册
            DialogManager.getInstance().dismissRegisterPhoneCodeDialog();
            // Switching to account registration drops whatever phone and code were typed.
            DialogManager.getInstance().showRegisterAccountDialog(hostActivity);
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode() {
        // An invalid number only shows a toast. The countdown starts and the request goes out only
        // for a number that passes isValidPhone.
        String phone = etPhone.getText().toString().trim();

        // 校验手机号格式
        if (!Validator.isValidPhone(phone)) {
            ToastUtil.showToast(hostActivity, "(425)请输入正确的手机号", Toast.LENGTH_SHORT);
        } else {
            // 开始倒计时
            getCodeButton.startRun();

            if (phoneCodeTask != null) {
                // The countdown has already started. An earlier code request still held in the
                // field is cancelled before the new one is made.
                phoneCodeTask.cancelRequest();
            }
            phoneCodeTask = new VerifyCodeTask(hostActivity);
            phoneCodeTask.sendVerifyCode(phone, phoneCodeCallBack);
        }
    }

    /**
     * 开始安全检测
     */
    private void runSecurityCheck() {
        // securityCheckCallBack closes the loading dialog opened here as its first step, whatever
        // the result.
        DialogManager.getInstance().showLoadingDialog(hostActivity, "正在检查安全环境，请稍候...");
        securityCheckTask = new VaptchaStatusTask(hostActivity);
        securityCheckTask.checkVaptchaStatus(securityCheckCallBack);
    }

    /**
     * 校验手机号和验证码，通过后执行安全检测
     */
    private void checkPhoneAndCode() {
        String phone = etPhone.getText().toString().trim();
        String smsCode = phoneCodeInput.getText().toString().trim();

        // Checks run in order phone, code format, then agreement box. The first failure shows one
        // toast and nothing else happens.
        if (!Validator.isValidPhone(phone)) {
            ToastUtil.showToast(hostActivity, "(425)请输入正确的手机号", Toast.LENGTH_SHORT);
        } else {
            String errorMsg = Validator.validateVerifyCode(smsCode);
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showToast(hostActivity, errorMsg, Toast.LENGTH_SHORT);
            } else if (!agreementCheckBox.isChecked()) {
                ToastUtil.showToast(hostActivity, "(425)请同意425平台协议", Toast.LENGTH_SHORT);
            } else {
                runSecurityCheck();
            }
        }
    }

    /**
     * 初始化回调
     */
    private void initCallBack() {
        // 验证码发送回调
        phoneCodeCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int code, Object data) {
                // On code 1 the countdown keeps running; any other code stops it.
                if (code != 1) {
                    // 发送失败，停止倒计时
                    getCodeButton.stopRun();
                }
            }
        };

        // 安全检测回调
        securityCheckCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int code, Object result) {
                // Unlike the account page, the loading dialog is closed before either branch, so
                // next() runs with no loading dialog shown.
                DialogManager.getInstance().dismissLoadingDialog();
                if (code == 1) {
                    // 先弹出验证，验证通过后进入下一步
                    DialogManager.getInstance().showVaptchaDialog(hostActivity, "2", new ActionCallBack() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(AntilazyLoad.class);
                            }
                        }

                        @Override
                        public void onActionResult(int code, Object data) {
                            if (1 == code) {
                                // Only a verification result of 1 moves on. Any other result
                                // leaves this page open with its inputs.
                                next();
                            }
                        }
                    });
                } else {
                    // 无需验证，直接进入下一步
                    next();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // The null checks are needed because each task field stays null until a code is requested
        // or a check is run.
        super.onDestroy();

        // 销毁时取消请求
        if (phoneCodeTask != null) {
            phoneCodeTask.cancelRequest();
        }
        if (securityCheckTask != null) {
            securityCheckTask.cancelTask();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogManager.getInstance().dismissRegisterPhoneCodeDialog();
    }
}
