/*
 * Runs account-and-password registration. The account field is prefilled with a generated name. A
 * press of the register button goes through local checks, then an environment check, sometimes a
 * verification dialog, and only then the network register call. onCreate must run initView,
 * initListener and initCallBack in that order, because the listeners read the view fields and
 * later steps use the callback fields. ChannelConfig.featureEnabled decides both which register
 * task class is used at submit time and which one is cancelled on detach. Back, cancel and the
 * switch to phone registration first clear the real-name data kept in LoginManager.
 */
package com.yd425.layout.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.RegisterAndLoginTask;
import com.yd425.layout.request.RegisterTask;
import com.yd425.layout.request.VaptchaStatusTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.IoUtils;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.Date;

/**
 * 425 SDK 注册页面UI实现类（账号+密码方式）
 */
public class RegisterAccountDialog extends BaseNothingDialog implements View.OnClickListener {
    public RegisterAccountDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    // UI 控件对象
    private ImageView imgBack;
    private EditText accountInput, passwordInput;
    private CheckBox agreementCheckBox;
    private TextView agreementText, phoneRegisterLink, idCardTip;
    private Button registerButton;
    private View contentView;

    // 网络请求相关
    private RegisterTask registerTaskLegacy;
    /**
     * Only one of these two task fields is filled for a given value of
     * ChannelConfig.featureEnabled. Each submit cancels the previous instance of that kind before
     * building a new one, so an older request is not left tracked here.
     */
    private RegisterAndLoginTask registerTaskNew;
    /**
     * Each runSecurityCheck call replaces this field with a new task, and only the latest instance
     * is cancelled in onDetachedFromWindow.
     */
    private VaptchaStatusTask securityCheckTask;  // 安全环境检测任务

    // 回调接口
    private ActionCallBack registerCallBack;       // 注册回调
    /**
     * Both callbacks are built in initCallBack, so they are null until onCreate has run. Clicks
     * can only reach the code that uses them after initListener, which runs in the same onCreate.
     */
    private ActionCallBack securityCheckCallBack;  // 安全检测回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载注册页布局文件
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_regist_normal");
        setContentView(contentView);

        // initView must come first, because initListener and onClick read the view fields it sets.
        initView();      // 初始化控件
        initListener();  // 初始化点击事件
        initCallBack();  // 初始化回调
    }

    /**
     * 初始化控件对象
     */
    private void initView() {
        // 获取所有控件实例
        imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_iv_back");
        accountInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loginaccount2");
        passwordInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loginpassword2");
        agreementCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_cb_regist_normal");
        agreementText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_agreement_text");
        registerButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_login2");
        phoneRegisterLink = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_regist_normal");
        idCardTip = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_tiptoIdcard");

        // 禁止输入空格
        Validator.disallowSpaces(accountInput);
        Validator.disallowSpaces(passwordInput);

        // 自动生成账号：两个随机字母 + 时间串（去掉年月日）
        String timeString = IoUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        // The formatted time has 14 characters and substring(8) keeps the last six, HHmmss. At
        // 09:05:07 that is "090507", so the account is two letters followed by those six digits.
        // Starting the expression with a String literal makes each + a string concatenation.
        String accountValue = "" + IoUtils.randomLetter() + IoUtils.randomLetter() + timeString.substring(8, timeString.length());
        accountInput.setText(accountValue);
    }

    /**
     * 初始化点击事件
     */
    public void initListener() {
        imgBack.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneRegisterLink.setOnClickListener(this);
        idCardTip.setOnClickListener(this);

        // 允许取消弹窗
        setCancelable(true);
        // Cancelling the dialog does the same three steps as the back image in onClick: clear the
        // real-name data, dismiss through DialogManager, then start auto login.
        setOnCancelListener(new OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消注册，关闭弹窗
                LoginManager.clearRealNameInfo();
                DialogManager.getInstance().dismissRegisterAccountDialog();
                LoginManager.autoLogin(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by comparing ids in a fixed order, so the widgets wired in
        // initListener need distinct ids. If two ids matched, only the first matching branch would
        // run.
        int clickId = v.getId();

        if (clickId == imgBack.getId()) {
            // 返回
            LoginManager.clearRealNameInfo();
            DialogManager.getInstance().dismissRegisterAccountDialog();
            LoginManager.autoLogin(mContext);
        } else if (clickId == agreementText.getId()) {
            // 显示用户协议
            DialogManager.getInstance().showAgreementDialog(mContext);
        } else if (clickId == registerButton.getId()) {
            // 提交注册
            checkAgreementAndRegister();
        } else if (clickId == phoneRegisterLink.getId()) {
            // 切换到手机号注册
            LoginManager.clearRealNameInfo();
            DialogManager.getInstance().dismissRegisterAccountDialog();
            // Empty strings are passed so the phone registration page opens with blank phone and
            // code fields.
            DialogManager.getInstance().showRegisterPhoneCodeDialog(mContext, "", "");
        } else if (clickId == idCardTip.getId()) {
            // 打开身份证认证页
            DialogManager.getInstance().showIdCardDialog(mContext, null, 3, false,
                    LoginManager.savedRealName, LoginManager.savedIdCard, null);
        }
    }

    /**
     * 提交注册请求（发送网络请求）
     */
    private void submitRegister() {
        // The account and password are read again here, trimmed, when the request is built, so the
        // values sent are whatever the fields hold after the check and verification finish.
        String userName = accountInput.getText().toString().trim();
        String userPass = passwordInput.getText().toString().trim();

        // onDetachedFromWindow reads the same flag to pick which field to cancel, so the two
        // places agree only while the flag keeps its value.
        if (ChannelConfig.featureEnabled) {
            if (registerTaskNew != null) {
                registerTaskNew.cancelTask();
            }
            registerTaskNew = new RegisterAndLoginTask(mContext);
            // Both task classes get the same arguments: an empty code, the real name and ID number
            // saved in LoginManager, and true. The set-password page instead passes the SMS code,
            // two nulls and false.
            registerTaskNew.register(userName, userPass, "",
                    LoginManager.savedRealName, LoginManager.savedIdCard,
                    true, registerCallBack);
        } else {
            if (registerTaskLegacy != null) {
                registerTaskLegacy.cancelTask();
            }
            registerTaskLegacy = new RegisterTask(mContext);
            registerTaskLegacy.register(userName, userPass, "",
                    LoginManager.savedRealName, LoginManager.savedIdCard,
                    true, registerCallBack);
        }
    }

    /**
     * 校验协议和表单后提交注册
     */
    private void checkAgreementAndRegister() {
        // 隐藏软键盘
        DeviceUtil.hideSoftInput(mContext, registerButton);

        // 1. 校验用户名格式
        String account = accountInput.getText().toString().trim();
        // The keyboard is hidden before any check, so it closes even when a check fails. Each
        // validator returns a message on failure, and TextUtils.isEmpty treats both null and "" as
        // a pass. The checks run account, then password, then agreement box, and stop at the first
        // failure, so one tap shows at most one toast.
        String errorMsg = Validator.validateUsernameFormat(account);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
            return;
        }

        // 2. 校验密码格式
        String password = passwordInput.getText().toString().trim();
        errorMsg = Validator.validatePassword(password);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
            return;
        }

        // 3. 校验协议同意
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.showToast(mContext, "(425)请同意425平台协议", Toast.LENGTH_SHORT);
            return;
        }

        // 4. 全部校验通过，执行安全检测
        runSecurityCheck();
    }

    /**
     * 执行安全环境检测
     */
    private void runSecurityCheck() {
        // securityCheckCallBack handles the loading dialog opened here. On code 1 it closes the
        // dialog before verification; on any other code it relabels it with the registering
        // message.
        DialogManager.getInstance().showLoadingDialog(mContext, "正在检查安全环境，请稍候...");
        securityCheckTask = new VaptchaStatusTask(mContext);
        securityCheckTask.checkVaptchaStatus(securityCheckCallBack);
    }

    /**
     * 初始化回调
     */
    private void initCallBack() {
        // 注册结果回调
        registerCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int code, Object message) {
                // The loading dialog is closed for every result code. Only code 1 clears the
                // real-name data and closes this page, so after any other code the user stays here
                // with the inputs intact.
                DialogManager.getInstance().dismissLoadingDialog();
                if (code == 1) {
                    // 注册成功，清除保存的账号并关闭弹窗
                    LoginManager.clearRealNameInfo();
                    DialogManager.getInstance().dismissRegisterAccountDialog();
                }
            }
        };

        // 安全检测结果回调
        securityCheckCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int code, Object result) {
                // Check code 1 leads to the verification dialog, and registration goes on only if
                // that dialog reports 1. Any other verification result ends the flow with the
                // loading dialog already closed. Any other check code goes straight to
                // registration.
                if (code == 1) {
                    // 先弹出验证，验证通过后再注册
                    DialogManager.getInstance().dismissLoadingDialog();
                    DialogManager.getInstance().showVaptchaDialog(mContext, "2", new ActionCallBack() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(AntilazyLoad.class);
                            }
                        }

                        @Override
                        public void onActionResult(int code, Object data) {
                            // On a passing verification, registration is posted to run 100 ms
                            // later on the content view's message queue instead of inside this
                            // callback.
                            if (1 == code) {
                                // 延迟 100ms 后提交注册
                                contentView.postDelayed(new Runnable() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(AntilazyLoad.class);
                                        }
                                    }

                                    @Override
                                    public void run() {
                                        // The loading dialog was closed before verification, so
                                        // this branch normally opens a new one. The check keeps a
                                        // second dialog from opening if one is already showing.
                                        if (DialogManager.getInstance().isLoadingShowing()) {
                                            DialogManager.getInstance().setLoadingMessage("注册中，请稍候...");
                                        } else {
                                            DialogManager.getInstance().showLoadingDialog(mContext, "注册中，请稍候...");
                                        }
                                        submitRegister();
                                    }
                                }, 100);
                            }
                        }
                    });
                } else {
                    // 无需验证，直接注册
                    if (DialogManager.getInstance().isLoadingShowing()) {
                        // In this branch the environment-check loading dialog is still open, so
                        // its text is swapped instead of stacking another dialog.
                        DialogManager.getInstance().setLoadingMessage("注册中，请稍候...");
                    } else {
                        DialogManager.getInstance().showLoadingDialog(mContext, "注册中，请稍候...");
                    }
                    submitRegister();
                }
            }
        };
    }

    /**
     * 脱离窗口时取消请求
     */
    @Override
    public void onDetachedFromWindow() {
        // When the dialog leaves the window, this cancels the register task chosen by the flag and
        // the latest check task. The verification dialog and any runnable already posted to
        // contentView are not touched here.
        super.onDetachedFromWindow();

        if (ChannelConfig.featureEnabled) {
            if (registerTaskNew != null) {
                registerTaskNew.cancelTask();
            }
        } else {
            if (registerTaskLegacy != null) {
                registerTaskLegacy.cancelTask();
            }
        }
        if (securityCheckTask != null) {
            securityCheckTask.cancelTask();
        }
    }
}
