/*
 * Runs a three-stage flow in one full-screen dialog: check the account password, enter a new phone
 * number and request an SMS code, then submit that code to bind the phone. One edit field and one
 * confirm button serve every stage. Each stage clears the field, changes its input type and tips,
 * recolors the stage tabs and replaces the confirm button's click listener. Each network step goes
 * through a task object and a callback built once in initCallBack, and action 1 moves the flow
 * forward. onCreate inflates the layout before initView looks up views, and initListener then uses
 * those views.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.BindPhoneTask;
import com.yd425.layout.request.SecurityInfoLoader;
import com.yd425.layout.request.VerifyCodeTask;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.widget.TimeTextView;
import com.yd425.layout.widget.plugin.YLEditText;

/**
 * 绑定手机时的验证对话框
 */
public class BindSecurityDialog extends BaseFullScreenDialog implements View.OnClickListener {
    private View contentView;
    private LinearLayout mainLayout;

    //标题栏布局
    private ImageView imgBack;
    private TextView tvTitle;
    //标题栏布局

    //顶部的btn
    private TextView stageThreeTab;
    private TextView stageTwoTab;
    private TextView stageOneTab;
    //顶部的btn

    //顶部的华丽文字
    private TextView stageThreeText;
    private TextView stageTwoText;
    private TextView stageOneText;
    //顶部的华丽文字

    //下面的界面
    private TextView tipsText;
    private YLEditText securityEdit;
    private TextView phoneErrorText;
    private Button confirmButton;
    public TimeTextView codeTimer;
    //下面的界面

    //绑定成功后显示的view
    private LinearLayout newMainLayout;

    /**
     * Null until a bind succeeds; both close paths test it with TextUtils.isEmpty before
     * forwarding it.
     */
    private String resultMessage;

    //根据阶段显示的各种状态
    private String phoneNumber;
    /**
     * Phone already on the account, from the constructor; the phone stage refuses to send a code
     * to this same number.
     */
    private String boundPhone;
    //根据阶段显示的各种状态

    //请求相关
    private SecurityInfoLoader passwordRequest;
    /**
     * Each task field keeps only the latest request, so a new request can cancel the old one and
     * onDetachedFromWindow can cancel whatever is still set. The callbacks are created once and
     * reused for every request.
     */
    private ActionCallBack passwordCallBack;

    private VerifyCodeTask codeRequest;
    private ActionCallBack codeCallBack;

    private BindPhoneTask bindRequest;
    private ActionCallBack bindCallBack;
    //请求相关

    private String verifyCode;
    /**
     * Sent with phoneNumber and verifyCode in the bind request.
     */
    private String accountId;

    public BindSecurityDialog(Context context, String phone, String accountId) {
        super(context);
        this.boundPhone = phone;
        this.accountId = accountId;
    }

    /**
     * 提交密码
     */
    private void submitPassword() {
        // Trimming means a password made only of spaces counts as empty and gets the toast.
        String password = securityEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, "(425)请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(mContext, "(425)请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        // The loading dialog shown here is dismissed by passwordCallBack on any result.
        DialogManager.getInstance().showLoadingDialog(mContext, "正在验证密码");
        UserInfo user = LoginManager.getUserInfo();
        // The password is set on the UserInfo returned by LoginManager.getUserInfo, and that
        // object is what SecurityInfoLoader receives.
        user.setPassword(password);
        if (passwordRequest != null) {
            // A check that is still pending is cancelled before the new one starts.
            passwordRequest.cancelTask();
        }
        passwordRequest = new SecurityInfoLoader(mContext);
        passwordRequest.loadUserInfo(user, passwordCallBack);
    }

    private void initCallBack() {
        //初始化密码验证回调
        passwordCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {
                DialogManager.getInstance().dismissLoadingDialog();
                // Only action 1 moves on to the phone stage; any other result leaves the password
                // stage showing.
                if (action == 1) {
                    showPhoneStage();
                }
            }
        };

        //初始化获取验证码回调
        codeCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {
                // On action 1 the countdown starts and the control is made visible; any other
                // result stops the countdown.
                if (action == 1) {
                    codeTimer.startRun();//开始计时
                    codeTimer.setVisibility(View.VISIBLE);

                } else {
                    codeTimer.stopRun();
                }
            }
        };

        //初始化绑定手机结果回调
        bindCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int action, Object obj) {
                DialogManager.getInstance().dismissLoadingDialog();
                if (action == 1) {
                    // On success obj must be a String, or this cast throws; it becomes
                    // resultMessage through showBindSuccess.
                    String result = (String) obj;
                    showBindSuccess(result);
                }
            }
        };
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        codeTimer.setOnClickListener(this);
        // At first the confirm button runs submitPassword through onClick; showPhoneStage and
        // showVerifyStage later replace this listener with their own.
        confirmButton.setOnClickListener(this);
        // Cancelling, for example with the system back key, repeats the back-image steps in
        // onClick: dismiss through DialogManager, then pass a non-empty resultMessage to
        // updateBindPhone.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogManager.getInstance().dismissBindSecurityDialog();
                //下面的操作需要判断结果是否为null
                if (!TextUtils.isEmpty(resultMessage)) {
                    DialogManager.getInstance().updateBindPhone(resultMessage);
                }

            }
        });
    }

    private void initView() {
        // Every view is looked up by resource name through ReflectResource inside contentView, so
        // contentView must already be set.
        imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_back");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_title");
        tvTitle.setText("设置密保");
        imgBack.setVisibility(View.VISIBLE);

        stageOneTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_stage_one");
        stageOneText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_stage_one_text");
        stageTwoTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_stage_two");
        stageTwoText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_stage_two_text");
        stageThreeTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_stage_three");
        stageThreeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_stage_three_text");

        tipsText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_tips");
        phoneErrorText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_phone_error");
        securityEdit = (YLEditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_et_security");
        confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_security_confirm");

        mainLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_main");
        newMainLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_ll_new_main");

        //下面的是根据绑定阶段动态显示的
        codeTimer = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_get_code_again");


        securityEdit.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_border_shape"));
        securityEdit.setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_personal_text1"));

        Validator.disallowSpaces(securityEdit);
    }

    /**
     * 密码验证完成后显示输入手机阶段的界面
     */
    public void showPhoneStage() {
        //初始化界面，隐藏验证码布局，设置确认按钮点击事件为获取验证码功能
        securityEdit.setText("");//清除之前的内容
        tipsText.setText("请先输入手机号码");
        // Finished stages get the gray tab background and #CCCCCC text, and the current stage gets
        // the light background with #FF8400 text; showBindSuccess does the same for stage three.
        stageOneTab.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_security_stage_bg_gray"));
        stageOneText.setTextColor(Color.parseColor("#CCCCCC"));
        stageTwoTab.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_security_stage_bg_light"));
        securityEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        stageTwoText.setTextColor(Color.parseColor("#FF8400"));
        //点击确认按钮 获取验证码
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入的手机号码进行验证
                phoneNumber = securityEdit.getText().toString().trim();
                //判断格式手机号码时可以进行切换界面
                if (Validator.isValidPhone(phoneNumber)) {
                    phoneErrorText.setVisibility(View.GONE);
                    // A valid number that equals the already bound phone only shows a toast; no
                    // code is sent and the phone stage stays.
                    if (phoneNumber.equals(boundPhone)) {
                        ToastUtil.showToast(mContext, "(425)此手机已绑定到该帐号", Toast.LENGTH_SHORT);
                    } else {
                        //如果当前正在请求验证码，停止该请求，开启新的请求
                        if (codeRequest != null) {
                            // Cancelling the earlier code request keeps its answer from reaching
                            // codeCallBack alongside the new one.
                            codeRequest.cancelRequest();
                        }
                        codeRequest = new VerifyCodeTask(mContext);
                        codeRequest.sendVerifyCode(phoneNumber, codeCallBack);
                        // The dialog switches to the verify stage right after sending, without
                        // waiting for codeCallBack; a failed send only stops the timer.
                        showVerifyStage();//显示验证码输入阶段页面
                    }
                } else {
                    // A badly formed number shows the inline error and keeps the phone stage.
                    phoneErrorText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 成功进行获取后显示输入验证码界面 ，切换按钮状态
     */
    protected void showVerifyStage() {
        //界面变为短信验证码
        securityEdit.setText("");
        // Masks the characters at index 4 to 7, e.g. "13812345678" becomes "1381****678".
        // phoneNumber needs at least 8 characters or substring throws.
        tipsText.setText("已经给手机" + phoneNumber.substring(0, 4) + "****" + phoneNumber.substring(8) + "发送验证码");
        phoneErrorText.setVisibility(View.GONE);
        // The button now confirms the code; its new listener below replaces the phone-stage one.
        confirmButton.setText("确认验证码");

        // The timer is shown at once, so a resend can be tapped even before codeCallBack reports.
        codeTimer.setVisibility(View.VISIBLE);

        securityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        //点击确认验证码，进行绑定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码进行验证
                verifyCode = securityEdit.getText().toString().trim();
                // validateVerifyCode returns a hint to show; an empty or null hint means the code
                // passes.
                String hint = Validator.validateVerifyCode(verifyCode);
                if (!TextUtils.isEmpty(hint)) {
                    ToastUtil.showToast(mContext, hint, Toast.LENGTH_SHORT);
                    return;
                }
                // The loading dialog stays until bindCallBack runs, which dismisses it for any
                // action; only action 1 leads to showBindSuccess.
                DialogManager.getInstance().showLoadingDialog(mContext, "正在绑定，请稍候...");
                if (bindRequest != null) {
                    bindRequest.cancelRequest();
                }
                bindRequest = new BindPhoneTask(mContext);
                // phoneNumber is the value from the phone stage, or the value set again by a
                // resend tap in onClick.
                bindRequest.bindPhoneNumber(accountId, phoneNumber, verifyCode, bindCallBack);
            }
        });
    }

    /**
     * 绑定成功，显示绑定成功的对应界面
     *
     * @param message
     */
    public void showBindSuccess(String message) {
        // Kept so closing the dialog (back image or cancel) can pass it to updateBindPhone.
        resultMessage = message;
        // Hiding mainLayout and showing newMainLayout swaps the input area for the success view.
        mainLayout.setVisibility(View.GONE);
        //设置三个按钮
        stageTwoTab.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_security_stage_bg_gray"));
        stageTwoText.setTextColor(Color.parseColor("#CCCCCC"));
        stageThreeTab.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_security_stage_bg_light"));
        stageThreeText.setTextColor(Color.parseColor("#FF8400"));

        newMainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back image, the resend timer and the confirm button in its first
        // stage, matched by view id.
        int id = v.getId();

        if (id == imgBack.getId()) {
            // Same steps as the cancel listener set in initListener.
            DialogManager.getInstance().dismissBindSecurityDialog();
            //下面的操作需要判断结果是否为null
            if (!TextUtils.isEmpty(resultMessage)) {
                DialogManager.getInstance().updateBindPhone(resultMessage);
            }

            return;
        }

        if (id == codeTimer.getId()) {
            //当界面显示和记录显示的不一致，以界面为主
            if (!(tipsText.getText().toString().indexOf("发送验证码") == -1)) {
                if (phoneNumber == null || phoneNumber.length() != 11) {
                    //当重新获取时，如果没有电话号码，重新获取
                    phoneNumber = securityEdit.getText().toString().trim();
                }
            } else {
                //当需要重新获取电话号码
                phoneNumber = securityEdit.getText().toString().trim();
            }
            //开启计时器
            codeTimer.startRun();
            if (codeRequest != null) {
                // the earlier request's late answer must not stop this countdown
                codeRequest.cancelRequest();
            }
            // The number is sent as found here, without the isValidPhone check that the phone
            // stage applies.
            codeRequest = new VerifyCodeTask(mContext);
            codeRequest.sendVerifyCode(phoneNumber, codeCallBack);
            return;
        }

        if (id == confirmButton.getId()) {
            // Reached only while the first listener is still set, which is the password stage.
            submitPassword();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated and set before initView looks up views in it.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_bind_safety");

        setContentView(contentView);
        initView();
        initCallBack();
        initListener();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each task still held is cancelled when the window detaches, whatever stage the dialog
        // reached.
        if (passwordRequest != null) {
            passwordRequest.cancelTask();
        }

        if (bindRequest != null) {
            bindRequest.cancelRequest();
        }

        if (codeRequest != null) {
            codeRequest.cancelRequest();
        }
    }

}
