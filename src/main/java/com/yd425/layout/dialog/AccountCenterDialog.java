/*
 * Builds the full-screen personal center. On show it opens a loading dialog and asks
 * UserInfoLoader for the logged-in user's details. The callback then either fills the VIP bar,
 * balance, voucher count, binding state, names and avatar, or shows a toast and closes the dialog.
 * The loaded PersonalInfo is kept in mPersonalInfo, where the click handler reads it and where
 * updatePersonalInfo and updateBindPhone refresh parts of the page. Each row opens another dialog
 * or page through DialogManager or PageLauncher, and the switch-account button wipes login state.
 * While attached, the dialog takes down the floating window views and asks FloatWindowManager to
 * show them again once it is detached.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.dialog3.AccountManager;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.request.UserInfoLoader;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.widget.CircleImageView;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 个人资料对话框 dialog+imageloader
 */
public class AccountCenterDialog extends BaseFullScreenDialog implements View.OnClickListener {

    /**
     * Root view inflated by name in onCreate; every widget lookup in initViews searches inside it,
     * so it must be set first.
     */
    private View contentView;//根布局

    private ImageView imgClose; //关闭
    private TextView tvTitle;//标题名

    private ImageLoader mImageLoader;//图片加载器

    private TextView floatUsernameText;//显示承载层的用户名
    private RelativeLayout updateInfoLayout;//修改资料头区域
    private TextView personalNameText;//昵称
    private CircleImageView personalLogo;//头像
    private TextView lbBalanceText;//炫币余额
    private TextView voucherNumText;//代金券数量
    private TextView safetyStateText;//账户安绑定状态
    private LinearLayout updatePwdLayout;//修改密码（取回密码）
    private LinearLayout userSafetyLayout;//账户安全（手机绑定）
    private LinearLayout payRecordLayout;//交易记录
    private LinearLayout voucherLayout;//我的代金券
    private LinearLayout lbPayLayout;//炫币充值
    private LinearLayout customerServiceLayout;//客户服务
    private TextView serviceContactText;//客服联系方式
    private Button switchAccountButton;//切换账号

    private TextView tvVersion;//SDK版本号
    private ProgressBar vipProgressBar;//VIP滑动条
    private TextView vipNameText;//VIP等级文字
    private TextView vipProgressText;//VIP滑动条显示进度文字
    private ImageView vipLogo;//VIP图标

    /**
     * Built in onCreate and passed to each load started in show; action 1 means success with a
     * PersonalInfo as obj, and any other value is treated as failure.
     */
    private ActionCallBack infoCallBack;//个人信息加载接口
    /**
     * Loader of the current request; show and onDetachedFromWindow call cancelAll on it before
     * replacing it or when the dialog leaves the window.
     */
    private UserInfoLoader infoLoader;
    /**
     * Last info received from the loader, or the merged copy from updatePersonalInfo; null until
     * the first successful load, so updatePersonalInfo, updateBindPhone and the edit and safety
     * rows need a load to have succeeded first.
     */
    private PersonalInfo mPersonalInfo;


    public AccountCenterDialog(Context context) {
        super(context);
        // 不会执行，仅引用 AntilazyLoad
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Looks up each widget by resource name inside contentView through ReflectResource, then sets
     * the fixed title, version text and placeholder avatar; it must run after contentView is
     * inflated and before initListener uses the fields.
     */
    private void initViews() {
        imgClose = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_win_close");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_win_title");
        floatUsernameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_float_username");
        safetyStateText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_safety_state");
        voucherNumText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_voucher_num");
        lbBalanceText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_lb_balance");
        personalNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_et_personal_iname");
        personalLogo = (CircleImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_iv_personal_logo");

        updatePwdLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_layout_update_pwd");
        userSafetyLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_layout_user_safety");
        payRecordLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_layout_pay_record");
        voucherLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_layout_voucher");
        customerServiceLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_layout_customer_service");
        serviceContactText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_service_contact");
        lbPayLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_layout_lb_pay");
        switchAccountButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_bnt_switch_account");
        updateInfoLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_rl_update_info");

        // vip相关控件
        vipProgressBar = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_vipProgressBar");
        vipNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_vip_name");
        vipProgressText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_vip_progress");
        vipLogo = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_iv_vip_logo");
        tvVersion = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
                "yx425_tv_version");

        // When the switch feature flag is off, the button is removed from layout with GONE;
        // initListener still attaches its listener, but it cannot be tapped.
        if (!YLSYSContants.SWITCH_FUNCTION) {
            switchAccountButton.setVisibility(View.GONE);
        }

        tvTitle.setText("个人中心");
        tvVersion.setText("v3.3");
        imgClose.setVisibility(View.VISIBLE);
        personalLogo.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_default_img"));
    }

    /**
     * Fills every info widget from a freshly loaded PersonalInfo; it is called only from the load
     * callback on success.
     */
    private void showPersonalInfo(PersonalInfo info) {
        // vip显示
        // 显示vip头像
        mImageLoader.loadImage(info.getRankImage(), vipLogo, true);

        vipProgressBar.setMax(100);
        // Percentage to the next level, using integer division: experience "30" and next-level
        // points "120" give 3000 / 120 = 25. Both strings must parse as integers and the points
        // must be non-zero, otherwise Integer.valueOf or the division throws.
        vipProgressBar.setProgress(Integer.valueOf(info.getExperience()) * 100
                / Integer.valueOf(info.getNextLevlePoints()));
        vipNameText.setText("VIP" + info.getVipLevle());
        vipProgressText.setText(info.getExperience() + "/" + info.getNextLevlePoints());

        // A null or empty voucher list shows "0 张"; otherwise the list size is shown, so 3
        // vouchers give "3 张".
        if (info.getVoucherList() != null && info.getVoucherList().size() > 0) {
            voucherNumText.setText(info.getVoucherList().size() + " 张");
        } else {
            voucherNumText.setText("0 张");
        }

        lbBalanceText.setText("炫币余额：" + info.getLbBalance());

        // An empty or null bound phone reads as not set; updateBindPhone applies the same rule
        // later.
        if (TextUtils.isEmpty(info.getBindPhone())) {
            safetyStateText.setText("未设置");
        } else {
            safetyStateText.setText("已绑定");
        }

        floatUsernameText.setText(info.getUsername());
        personalNameText.setText(info.getUserIName());
        serviceContactText.setText(info.getServiceQQ());
        //先设置一个默认头像
        personalLogo.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_default_img"));
        // The placeholder is set first so a stale avatar does not remain while the remote image is
        // loading.
        mImageLoader.loadImage(info.getImageUrl(), personalLogo, true);
    }

    private void initCallBack() {
        infoCallBack = new ActionCallBack() {
            {
                // 不会执行，仅引用 AntilazyLoad
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int action, Object obj) {
                // The loading dialog opened in show is closed on both outcomes, before the result
                // is handled.
                DialogManager.getInstance().dismissLoadingDialog();
                if (action == 1) {
                    mPersonalInfo = (PersonalInfo) obj;
                    showPersonalInfo(mPersonalInfo);
                } else {
                    ToastUtil.showToast(mContext, "(425)数据加载失败，请重试", Toast.LENGTH_SHORT);
                    // On failure the whole personal center is dismissed, so the page is not left
                    // open without data.
                    DialogManager.getInstance().dismissPersonalInfoDialog();
                }
            }
        };
    }

    /**
     * All clickable rows share this dialog's onClick, which tells them apart by view id.
     */
    private void initListener() {
        imgClose.setOnClickListener(this);
        updateInfoLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        userSafetyLayout.setOnClickListener(this);
        payRecordLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        lbPayLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        switchAccountButton.setOnClickListener(this);
    }

    /**
     * 更新变更头像和名称
     */
    public void updatePersonalInfo(PersonalInfo personalInfo) {
        // Merges an edited profile into the displayed one: a clone of personalInfo supplies the
        // new fields, and every account field the edit does not touch is copied back from
        // mPersonalInfo. These are vouchers, password, balance, email, phone, VIP level and
        // points, integral and game token. If cloning fails, the passed object itself is modified.
        // mPersonalInfo must already be loaded.
        PersonalInfo temInfo;
        try {
            temInfo = (PersonalInfo) personalInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            temInfo = personalInfo;
        }
        temInfo.setVoucherList(mPersonalInfo.getVoucherList());
        temInfo.setPassword(mPersonalInfo.getPassword());
        temInfo.setLbBalance(mPersonalInfo.getLbBalance());
        temInfo.setEmail(mPersonalInfo.getEmail());
        temInfo.setBindPhone(mPersonalInfo.getBindPhone());
        temInfo.setExperience(mPersonalInfo.getExperience());
        temInfo.setVipLevle(mPersonalInfo.getVipLevle());
        temInfo.setNextLevlePoints(mPersonalInfo.getNextLevlePoints());
        temInfo.setIntegral(mPersonalInfo.getIntegral());
        temInfo.setGametoken(mPersonalInfo.getGametoken());

        mPersonalInfo = temInfo;
        // Only the nickname and avatar are redrawn; the other widgets already show the values
        // copied back above.
        personalNameText.setText(personalInfo.getUserIName());
        // 显示头像
        personalLogo.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(
                "yx425_personal_default_img"));
        mImageLoader.loadImage(personalInfo.getImageUrl(), personalLogo, true);
    }

    /**
     * Stores the new phone, so the safety row's next click picks the matching dialog, and redraws
     * the binding state with the same empty check as showPersonalInfo.
     */
    public void updateBindPhone(String phone) {
        mPersonalInfo.setBindPhone(phone);
        if (TextUtils.isEmpty(phone)) {
            safetyStateText.setText("未设置");
        } else {
            safetyStateText.setText("已绑定");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The floating window views are removed while this dialog is on screen;
        // onDetachedFromWindow calls checkShow to bring them back.
        FloatWindowManager.getInstance().removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked id with each field's id; every branch relies on
        // initViews having found the view.
        int id = v.getId();
        if (id == imgClose.getId()) {
            DialogManager.getInstance().dismissPersonalInfoDialog();
        } else if (id == updateInfoLayout.getId()) {
            // Opens the edit page in the activity behind mContext, passing the currently loaded
            // info.
            PageLauncher.startPersonalInfoEdit(
                    DeviceUtil.getActivity(mContext), mPersonalInfo);
        } else if (id == updatePwdLayout.getId()) {
            DialogManager.getInstance().showUpdatePasswordDialog(mContext);
        } else if (id == userSafetyLayout.getId()) {
            // With no bound phone the flow goes straight to showBindSecurityDialog; with one it goes
            // through showSecuritySettingDialog. Both receive the logged-in user name, so LoginManager
            // must hold a user.
            if (TextUtils.isEmpty(mPersonalInfo.getBindPhone())) {
                DialogManager.getInstance().showBindSecurityDialog(mContext, mPersonalInfo.getBindPhone(),
                        LoginManager.getUserInfo().getUserName());
            } else {
                DialogManager.getInstance().showSecuritySettingDialog(mContext, mPersonalInfo.getBindPhone(),
                        LoginManager.getUserInfo().getUserName());
            }
        } else if (id == payRecordLayout.getId()) {
            DialogManager.getInstance().showPayRecordDialog(mContext);
        } else if (id == voucherLayout.getId()) {
            DialogManager.getInstance().showDepositBoxDialog(mContext);
        } else if (id == lbPayLayout.getId()) {
            // The recharge URL gets the logged-in user name as a query parameter when one is
            // present. Uri.encode escapes it, so a name "a b" becomes "username=a%20b".
            // LoginManager.getUserInfo must not be null here.
            String url = YLSYSContants.LB_PAY_URL;
            if (!TextUtils.isEmpty(LoginManager.getUserInfo().getUserName())) {
                url += "?username=" + Uri.encode(LoginManager.getUserInfo().getUserName());
            }
            DialogManager.getInstance().showWebViewDialog(mContext, "炫币充值", url);
        } else if (id == customerServiceLayout.getId()) {
            // A missing info object or an empty service number shows a toast instead of launching
            // anything.
            if (mPersonalInfo != null && !TextUtils.isEmpty(mPersonalInfo.getServiceQQ())) {
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                            + mPersonalInfo.getServiceQQ();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // If no installed app handles the mqqwpa scheme, startActivity throws
                    // ActivityNotFoundException, which the catch turns into the install-prompt
                    // toast.
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "(425)您还未安装QQ，暂时不能使用此功能，请先安装QQ", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtil
                        .showToast(mContext, "(425)客服联系方式不存在，暂时无法联系客服人员", Toast.LENGTH_SHORT);
            }
        } else if (id == switchAccountButton.getId()) {
            // The listener handed to the switch dialog performs the logout.
            DialogManager.getInstance().showSwitchAccountDialog(mContext, new View.OnClickListener() {
                {
                    // 不会执行，仅引用 AntilazyLoad
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Stored login, session and cached data are cleared and both in-memory users
                    // set to null before the activities, dialogs and floating views are closed.
                    AccountManager.getInstance().clearLoginData();
                    AccountManager.getInstance().clearSessionData();
                    AccountManager.getInstance().clearCachedData();
                    LoginManager.setUserInfo(null);
                    LoginManager.setTempUserInfo(null);
                    YLSYGame.setIsRequestFloatPermission(false);
                    ActivityStack.getInstance().finishAll();
                    DialogManager.getInstance().dismissAll();
                    FloatWindowManager.getInstance().removeAllViews();
                    // The host's logout callback runs last, after all local state is gone, and is
                    // skipped when none is registered.
                    if (CallbackHub.getInstance().getLogoutCallBack() != null) {
                        CallbackHub.getInstance().getLogoutCallBack().onLogout();
                    }
                }
            });
        }
    }

    /**
     * Runs on the first show(), before the rest of show. It inflates the layout, creates the image
     * loader, then sets up the views, listeners and load callback in that order, since
     * initListener needs the views and show needs infoCallBack.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_account_center");
        setContentView(contentView);
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        initViews();
        initListener();
        initCallBack();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any request still running is cancelled when the dialog leaves the window, and the
        // floating views removed in onAttachedToWindow are offered back.
        if (infoLoader != null) {
            infoLoader.cancelAll();
        }
        FloatWindowManager.getInstance().checkShow(mContext);
    }

    @Override
    public void show() {
        // super.show() comes first because on the first call it triggers onCreate, which creates
        // infoCallBack and the views the load will fill.
        super.show();
        // Cancelling the loading dialog, for example with the back key, also closes this dialog,
        // so the page is not left without data.
        DialogManager.getInstance().showLoadingDialog(mContext, "正在加载中...")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    {
                        // 不会执行，仅引用 AntilazyLoad
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DialogManager.getInstance().dismissLoadingDialog();
                        DialogManager.getInstance().dismissPersonalInfoDialog();
                    }
                });
        // A load still pending from an earlier show is cancelled before a new loader replaces it,
        // so each show issues one fresh request.
        if (infoLoader != null) {
            infoLoader.cancelAll();
        }
        infoLoader = new UserInfoLoader(mContext);
        // The request is built from the logged-in user, so LoginManager must hold one when the
        // dialog is shown.
        infoLoader.loadUserInfo(
                new UserInfo(LoginManager.getUserInfo(), false), infoCallBack);
    }
}
