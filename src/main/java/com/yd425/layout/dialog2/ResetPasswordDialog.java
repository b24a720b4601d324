/*
 * Sets a new password for the account name given to the constructor. The user types it,
 * submitNewPassword validates it and sends it through ChangePasswordTask, and on success
 * resetCallBack closes the page and logs in with that name and password. newPassword is the state
 * the two share: written just before the request, read in the callback. Back and cancel close the
 * page and start auto login, while the link opens account registration instead. Click listeners
 * are attached in initListener and removed in onBeforeDismiss, and onDestroy cancels a pending
 * request.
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
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseAnimationDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.ChangePasswordTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 重置密码页面UI实现类
 */
@SuppressLint("ValidFragment")
public class ResetPasswordDialog extends BaseAnimationDialog implements View.OnClickListener {
    // 传入需要重置密码的用户名
    public ResetPasswordDialog(Context context, String account) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // userName is set once here and never reassigned. It is declared below the constructor,
        // which Java allows.
        this.userName = account;
    }

    // 用户名 和 新密码
    private String userName, newPassword;

    // UI控件
    private ImageView imgBack;
    private Button submitButton;
    private View contentView;
    private TextView accountRegisterLink;
    private EditText passwordInput;

    // 网络请求任务：修改密码
    private ChangePasswordTask resetTask;

    // 回调接口
    private ActionCallBack resetCallBack;

    /**
     * contentView must exist before initView, which finds every widget inside it. Listeners are
     * attached separately by initListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        contentView = ReflectResource.getInstance(hostActivity).getLayoutView("yx425_dialog_reset_pwd");

        // 初始化控件、回调
        initView();
        initCallBack();

        return contentView;
    }

    // 初始化控件
    private void initView() {
        imgBack = (ImageView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_iv_back");
        passwordInput = (EditText) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_update_pwd_et_pwd");
        submitButton = (Button) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_update_btn_pwd");
        accountRegisterLink = (TextView) ReflectResource.getInstance(hostActivity).getWidgetView(contentView, "yx425_tv_regist_normal");

        // 禁止输入空格
        Validator.disallowSpaces(passwordInput);
    }

    @Override
    public void onBeforeDismiss() {
        // Removes the three listeners that initListener set, so once this runs, taps on these
        // views no longer reach onClick.
        imgBack.setOnClickListener(null);
        submitButton.setOnClickListener(null);
        accountRegisterLink.setOnClickListener(null);
    }

    /**
     * 初始化点击事件
     */
    @Override
    public void initListener() {
        imgBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        accountRegisterLink.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super.onCancel runs first. Then the page is closed through DialogManager and auto login
        // starts, the same steps as the back image.
        super.onCancel(dialog);

        DialogManager.getInstance().dismissResetPasswordDialog();
        LoginManager.autoLogin(hostActivity);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        if (clickId == imgBack.getId()) {
            // 返回
            DialogManager.getInstance().dismissResetPasswordDialog();
            LoginManager.autoLogin(hostActivity);
        } else if (clickId == submitButton.getId()) {
            // 提交重置密码
            submitNewPassword();
        } else if (clickId == accountRegisterLink.getId()) {
            // 去账号注册页面
            DialogManager.getInstance().dismissResetPasswordDialog();
            // Switching to account registration leaves the reset flow, and the account name is not
            // passed on.
            DialogManager.getInstance().showRegisterAccountDialog(hostActivity);
        }
    }

    /**
     * 提交新密码到服务器
     */
    private void submitNewPassword() {
        String password = passwordInput.getText().toString().trim();
        // An invalid password only shows the validator's message. A valid one opens the loading
        // dialog and starts the request.
        String errorMsg = Validator.validatePassword(password);

        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(hostActivity, errorMsg, Toast.LENGTH_SHORT);
        } else {
            DialogManager.getInstance().showLoadingDialog(hostActivity, "正在提交...");

            // 取消旧请求
            if (resetTask != null) {
                // A request still held from an earlier tap is cancelled before a new one replaces
                // it in resetTask.
                resetTask.cancelTask();
            }

            // 发起修改密码请求
            newPassword = password;
            resetTask = new ChangePasswordTask(hostActivity);
            // newPassword is assigned just above, before the request starts, because resetCallBack
            // reads that field rather than the input.
            resetTask.changePassword(userName, password, resetCallBack);
        }
    }

    /**
     * 初始化回调
     */
    private void initCallBack() {
        resetCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int code, Object message) {
                // The loading dialog closes for every result. Only code 1 closes this page and
                // logs in, so after a failure the user can edit the password and submit again.
                DialogManager.getInstance().dismissLoadingDialog();

                // newPassword is the string that submitNewPassword sent, whatever the input
                // holds when the result arrives.
                if (code == 1) {
                    // 密码修改成功
                    // This page is dismissed before logging in. onDismiss then calls
                    // dismissResetPasswordDialog again, so repeated calls have to be harmless.
                    DialogManager.getInstance().dismissResetPasswordDialog();

                    // 用新密码登录
                    LoginManager.loginWithAccount(hostActivity, userName, newPassword);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request, if any, when the dialog is destroyed. The field is null
        // until the first valid submit.
        if (resetTask != null) {
            resetTask.cancelTask();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogManager.getInstance().dismissResetPasswordDialog();
    }
}
