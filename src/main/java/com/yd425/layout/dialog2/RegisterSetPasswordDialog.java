/*
 * Second page of phone registration. It receives the phone number and SMS code from the previous
 * page, asks only for a password, and sends all three, with no real-name data, through the
 * register task that ChannelConfig.featureEnabled selects. A loading dialog opens before the
 * request and registerCallBack closes it; code 1 also closes this page. Back and cancel reopen the
 * phone page with the same phone and code, while the link switches to account registration without
 * them.
 */
package com.yd425.layout.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 手机号注册流程中的设置密码页面
 */
public class RegisterSetPasswordDialog extends BaseNothingDialog implements View.OnClickListener {
    // 上个页面传递的账号和验证码
    private String account, code;

    /**
     * account is the phone number typed on the previous page and code its SMS code. Both are sent
     * unchanged together with the password.
     */
    public RegisterSetPasswordDialog(Context context, String account, String code) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.account = account;
        this.code = code;
    }

    // UI 控件对象
    private ImageView imgBack;
    private EditText passwordInput;
    private TextView accountRegisterLink;
    private View contentView;
    private Button submitButton;

    // 注册任务
    private RegisterAndLoginTask registerTaskNew;
    /**
     * As on the account page, only the field matching the flag is used, and each submit cancels
     * the earlier task of that kind first.
     */
    private RegisterTask registerTaskLegacy;

    // 注册回调
    private ActionCallBack registerCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局文件
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_reg_set_pwd");
        setContentView(contentView);

        // 初始化控件、监听、回调
        initView();
        // initListener needs the views from initView. registerCallBack is only read when the
        // submit button is pressed, so building it last is enough.
        initListener();
        initCallBack();
    }

    // 初始化控件
    private void initView() {
        imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_regist_back");
        passwordInput = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loginpassword2");
        submitButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_login2");
        accountRegisterLink = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_regist_normal");

        // 禁止输入空格
        Validator.disallowSpaces(passwordInput);
    }

    // 初始化点击事件
    public void initListener() {
        imgBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        accountRegisterLink.setOnClickListener(this);

        // 允许取消弹窗
        setCancelable(true);
        // Cancelling goes back to the phone page with the fields passed through unchanged.
        setOnCancelListener(new OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissRegisterSetPasswordDialog();
                // 带上账号和验证码返回上一页
                DialogManager.getInstance().showRegisterPhoneCodeDialog(mContext, account, code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        if (clickId == imgBack.getId()) {
            DialogManager.getInstance().dismissRegisterSetPasswordDialog();
            // String.valueOf turns a null field into the text "null", which the phone page would
            // then show in its inputs. The cancel listener passes the fields as they are.
            DialogManager.getInstance().showRegisterPhoneCodeDialog(mContext, String.valueOf(account), String.valueOf(code));
        } else if (clickId == submitButton.getId()) {
            // 提交密码并注册
            submitPassword();
        } else if (clickId == accountRegisterLink.getId()) {
            DialogManager.getInstance().dismissRegisterSetPasswordDialog();
            // The phone and code are dropped when switching to account registration.
            DialogManager.getInstance().showRegisterAccountDialog(mContext);
        }
    }

    /**
     * 校验密码并提交注册
     */
    private void submitPassword() {
        String password = passwordInput.getText().toString().trim();
        // Only the password is validated here. Phone and code were checked on the previous page
        // and are sent as given.
        String errorMsg = Validator.validatePassword(password);

        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
        } else {
            // The loading dialog goes up before the task starts, and registerCallBack closes it
            // for any result code.
            DialogManager.getInstance().showLoadingDialog(mContext, "注册中，请稍候...");

            if (ChannelConfig.featureEnabled) {
                if (registerTaskNew != null) {
                    registerTaskNew.cancelTask();
                }
                registerTaskNew = new RegisterAndLoginTask(mContext);
                // The arguments are the phone as account, the password, the SMS code, no real name
                // or ID, and false, where the account page passes true.
                registerTaskNew.register(account, password, code, null, null, false, registerCallBack);
            } else {
                if (registerTaskLegacy != null) {
                    registerTaskLegacy.cancelTask();
                }
                registerTaskLegacy = new RegisterTask(mContext);
                registerTaskLegacy.register(account, password, code, null, null, false, registerCallBack);
            }
        }
    }

    /**
     * 注册结果回调
     */
    private void initCallBack() {
        registerCallBack = new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int code, Object message) {
                DialogManager.getInstance().dismissLoadingDialog();

                // Only code 1 closes this page. On other codes the user stays here with the
                // password still typed.
                if (code == 1) {
                    // 注册成功，关闭设置密码页
                    DialogManager.getInstance().dismissRegisterSetPasswordDialog();
                }
            }
        };
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the register task chosen by the same flag that submitPassword reads.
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
    }
}
