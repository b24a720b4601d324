/*
 * Full-screen dialog that changes the logged-in user's password using one of two proofs, chosen by
 * whether the account has a bound phone. On create it builds the views and the callbacks, then
 * loads the security info. Only when that load succeeds are the click listeners attached and
 * either the old-password row or the SMS-code row shown. Confirm validates the new password pair
 * and runs a check request on the old password or the SMS code. Success chains into
 * ChangePasswordTask, and its success logs the user out. The callbacks share bindPhone, the input
 * fields and changePwdRequest, so initCallBack must run before any request starts.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.AccountManager;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.request.PhoneCodeCheckTask;
import com.yd425.layout.request.ChangePasswordTask;
import com.yd425.layout.request.SecurityInfoLoader;
import com.yd425.layout.request.VerifyCodeTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.widget.TimeTextView;

/**
 * 修改密码dialog
 */
public class UpdatePasswordDialog extends BaseFullScreenDialog implements OnClickListener {

    /**
     * 原密码输入框
     */
    private EditText originalPwdInput;
    /**
     * 原密码视图
     */
    private LinearLayout originalPwdLayout;
    /**
     * 新密码输入框
     */
    private EditText newPwdInput;
    /**
     * 确认新密码输入框
     */
    private EditText confirmPwdInput;
    /**
     * 手机号验证码输入框
     */
    private EditText codeInput;
    /**
     * 手机号验证码视图
     */
    private LinearLayout phoneCodeLayout;
    /**
     * 手机号验证码分割线
     */
    private View codeLine;
    /**
     * 确认按钮
     */
    private Button confirmButton;
    /**
     * 获取验证码视图
     */
    private TimeTextView getCodeView;
    /**
     * 绑定手机号码
     */
    private String bindPhone;

    /**
     * 验证码校验TASK
     */
    private PhoneCodeCheckTask resetByCodeRequest;
    /**
     * 验证码校验回调
     */
    private ActionCallBack resetByCodeCallback;
    /**
     * 获取绑定信息TASK
     */
    private SecurityInfoLoader userInfoRequest;

    /**
     * 获取绑定信息回调
     */
    private ActionCallBack userInfoCallback;
    /**
     * 验证码TASK
     */
    private VerifyCodeTask smsCodeRequest;
    /**
     * 验证码回调
     */
    private ActionCallBack smsCodeCallback;
    /**
     * 原密码校验TASK
     */
    private SecurityInfoLoader oldPwdCheckRequest;
    /**
     * Receives the result of the old-password check made through SecurityInfoLoader; result 1 lets
     * the change request go ahead.
     */
    private ActionCallBack oldPwdCheckCallback;
    /**
     * 修改密码TASK
     */
    private ChangePasswordTask changePwdRequest;
    /**
     * 修改密码回调
     */
    private ActionCallBack changePwdCallback;
    /**
     * 返回按钮
     */
    private ImageView imgBack;
    /**
     * 標題
     */
    private TextView tvTitle;
    /*
     * 内容视图
     */
    private View contentView;
    public UpdatePasswordDialog(Context context) {
        super(context);
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // A new loader is made for each call. Its callback decides which proof row is visible, so
        // the rows keep their layout defaults until it returns.
        userInfoRequest = new SecurityInfoLoader(mContext);
        userInfoRequest.loadUserInfo(LoginManager.getUserInfo(), userInfoCallback);
    }

    /**
     * set new password to server ,satisfied for two aspects, 1 is without phone ,or is with phone
     */
    private void submitPasswordChange() {
        // A non-empty return is an error message to toast. An empty one means both entries pass,
        // and only then is a proof checked.
        String newPwdTip = Validator.validateNewPassword(newPwdInput.getText().toString(),
                confirmPwdInput.getText().toString());
        if (!TextUtils.isEmpty(newPwdTip)) {
            ToastUtil.showToast(mContext, newPwdTip, Toast.LENGTH_SHORT);
        } else {
            // case1: without phone
            if (TextUtils.isEmpty(bindPhone)) {
                // With no bound phone, the old password is the proof. It is checked through
                // SecurityInfoLoader, and success leads on to ChangePasswordTask.
                String oldPwd = originalPwdInput.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    // An empty old password is rejected here, before the loading dialog is shown,
                    // so no request starts.
                    ToastUtil.showToast(mContext, "(425)请输入原始密码", Toast.LENGTH_SHORT);
                } else {
                    // The loading dialog stays up across both chained requests. The check callback
                    // dismisses it on failure, and changePwdCallback dismisses it at the end of
                    // the chain.
                    DialogManager.getInstance().showLoadingDialog(mContext, "正在修改...");
                    oldPwdCheckRequest = new SecurityInfoLoader(mContext);
                    // Builds a new UserInfo from the stored user and puts the typed old password
                    // on it; the check sends this object instead of the stored one.
                    UserInfo userInfo = new UserInfo(LoginManager.getUserInfo(), false);
                    userInfo.setPassword(oldPwd);
                    oldPwdCheckRequest.loadUserInfo(userInfo, oldPwdCheckCallback);
                }
            } else {
                // case2: with phone
                String code = codeInput.getText().toString();
                // With a bound phone, the SMS code takes the place of the old password.
                // PhoneCodeCheckTask checks it, and success leads on to ChangePasswordTask.
                String codeTips = Validator.validateVerifyCode(code);
                // A non-empty tip means the code was rejected by format, so nothing is sent and no
                // loading dialog appears.
                if (!TextUtils.isEmpty(codeTips)) {
                    ToastUtil.showToast(mContext, codeTips, Toast.LENGTH_SHORT);
                } else {
                    DialogManager.getInstance().showLoadingDialog(mContext, "正在修改...");
                    resetByCodeRequest = new PhoneCodeCheckTask(mContext);
                    // bindPhone is non-empty here, because this branch is reached only after
                    // userInfoCallback set it to a non-empty value.
                    resetByCodeRequest.checkPhoneCode(bindPhone, code, resetByCodeCallback);
                }
            }
        }
    }

    /**
     * 初始化回调方法
     *
     */
    private void initCallBack() {
        userInfoCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // Result 1 carries a PersonalInfo. A null or empty bound phone selects the
                // old-password path, and any other value selects the SMS-code path; the divider
                // line follows the code row.
                if (result == 1) {
                    PersonalInfo userInfo = (PersonalInfo) data;
                    bindPhone = userInfo.getBindPhone();
                    if(TextUtils.isEmpty(bindPhone)){
                        originalPwdLayout.setVisibility(View.VISIBLE);
                        phoneCodeLayout.setVisibility(View.GONE);
                        codeLine.setVisibility(View.GONE);
                    }else{
                        originalPwdLayout.setVisibility(View.GONE);
                        phoneCodeLayout.setVisibility(View.VISIBLE);
                        codeLine.setVisibility(View.VISIBLE);
                    }
                    // Listeners are attached only here, so before the info loads, and after a
                    // failed load, taps on the back, get-code and confirm views do nothing.
                    initListener(); // 监听
                } else {
                    // On failure bindPhone is cleared and the dialog is closed, so no change is
                    // attempted without knowing which proof applies.
                    bindPhone = null;
                    ToastUtil.showToast(mContext, "(425)获取绑定信息失败， 请稍后重试", Toast.LENGTH_SHORT);
                    DialogManager.getInstance().dismissUpdatePasswordDialog();
                }
            }
        };

        smsCodeCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // Any result other than 1 stops the countdown on the get-code view, so the user
                // can ask for a new code at once; success leaves it running.
                if (result != 1) {
                    getCodeView.stopRun();

                }
            }
        };

        resetByCodeCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // The code was accepted. The new password is read from the field again at this
                // point and sent with the stored user name.
                if (result == 1) {
                    String userName = LoginManager.getUserInfo().getUserName();
                    String password = newPwdInput.getText().toString();
                    changePwdRequest = new ChangePasswordTask(mContext);
                    changePwdRequest.changePassword(userName, password, changePwdCallback);
                } else {
                    // A failed check only removes the loading dialog; the form stays open with its
                    // entries for another try.
                    DialogManager.getInstance().dismissLoadingDialog();
                }
            }
        };

        /** 修改密码CALLBACK */
        changePwdCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // Dismissed first, on success and on failure alike, since this is the last request
                // of the chain.
                DialogManager.getInstance().dismissLoadingDialog();
                if (result == 1) {
                    ToastUtil.showToast(mContext, "(425)密码修改成功", Toast.LENGTH_SHORT);
                    // A successful change ends the session. Account checks stop, the stored user
                    // and login info are cleared, the user centre closes, all activities finish
                    // and the login dialog is shown.
                    DialogManager.getInstance().dismissUpdatePasswordDialog();
                    DialogManager.getInstance().dismissPersonalInfoDialog();
                    // 退出当前账号并清除登录信息
                    AccountManager.getInstance().stopAccountCheck();
                    LoginManager.setUserInfo(null);
                    LoginManager.setTempUserInfo(null);
                    YLSYGame.setIsRequestFloatPermission(false);
                    ActivityStack.getInstance().finishAll();
                    LoginManager.autoLogin(mContext);
                    // Floating views are removed after the new login flow has been started.
                    FloatWindowManager.getInstance().removeAllViews();
                    // 通知外界
                    if (CallbackHub.getInstance().getLogoutCallBack() != null) {
                        CallbackHub.getInstance().getLogoutCallBack().onLogout();
                    }
                }
            }
        };

        oldPwdCheckCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                // Result 1 means the old password matched. The same change request as the SMS path
                // follows, with the new password read from the field now.
                if (result == 1) {
                    String userName = LoginManager.getUserInfo().getUserName();
                    String password = newPwdInput.getText().toString();
                    changePwdRequest = new ChangePasswordTask(mContext);
                    changePwdRequest.changePassword(userName, password, changePwdCallback);
                } else {
                    // A failed old-password check only drops the loading dialog; the typed fields
                    // are kept.
                    DialogManager.getInstance().dismissLoadingDialog();
                }
            }
        };
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        imgBack.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Allows the system back key to cancel the dialog, in addition to the back image.
        setCancelable(true);
        // Views are looked up by resource name inside contentView, so onCreate must have built
        // contentView before this runs.
        imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_back");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_title");
        tvTitle.setText("修改密码");
        imgBack.setVisibility(View.VISIBLE);
        originalPwdInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_et_update_pwd_original_pwd");
        newPwdInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_et_update_pwd_new_pwd");
        confirmPwdInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_et_update_pwd_confirm_pwd");
        codeInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_et_update_pwd_code");
        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_update_pwd_confirm");
        getCodeView = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_getCode");
        originalPwdLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_original_pwd");
        phoneCodeLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_phone_code");
        codeLine = ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_line_code");
        Validator.disallowSpaces(originalPwdInput);
        Validator.disallowSpaces(newPwdInput);
        Validator.disallowSpaces(confirmPwdInput);
        Validator.disallowSpaces(codeInput);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id. The ids compared here come from the same view objects that
        // initListener registered.
        int id = view.getId();
        if (id == imgBack.getId()) {
            DialogManager.getInstance().dismissUpdatePasswordDialog();
        } else if (id == getCodeView.getId()) {
            // The countdown starts before the request, and a failed send stops it in
            // smsCodeCallback. Any earlier send is cancelled before the new one starts.
            getCodeView.startRun();
            if (smsCodeRequest != null) {
                smsCodeRequest.cancelRequest();
            }
            smsCodeRequest = new VerifyCodeTask(mContext);
            // The code goes to the bound phone taken from the security info; this dialog has no
            // phone input.
            smsCodeRequest.sendVerifyCode(bindPhone, smsCodeCallback);
        } else if (id == confirmButton.getId()) {
            submitPasswordChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views first, then callbacks, then the info load, whose callback uses both
        // the views and initListener.
        contentView =  ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_update_pwd");
        setContentView(contentView);
        initView();
        initCallBack();
        loadUserInfo();
    }
}
