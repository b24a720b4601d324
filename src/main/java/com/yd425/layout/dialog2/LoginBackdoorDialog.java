/*
 * Animated dialog with account and password fields that offers login and registration.
 * ChannelConfig.featureEnabled picks the request class: DeepLoginTask and RegisterAndLoginTask
 * when it is set, DirectLoginTask and RegisterTask otherwise. Login swaps this dialog for
 * LoggingInDialog and sends the request two seconds later, through a Timer that posts to a
 * Handler. A failed login, or a tap on the waiting dialog's controls, brings this dialog back.
 * Registration shows a loading dialog and closes this one on success. onCreateView runs initView
 * before initData, and initListener and onBeforeDismiss attach and detach this class as the click
 * handler.
 */
package com.yd425.layout.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.DeepLoginTask;
import com.yd425.layout.request.DirectLoginTask;
import com.yd425.layout.request.RegisterAndLoginTask;
import com.yd425.layout.request.RegisterTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后门登录界面
 */
@SuppressLint("ValidFragment")
public class LoginBackdoorDialog extends BaseAnimationDialog implements View.OnClickListener {

	/**
	 * Inflated in onCreateView; every initView lookup searches it.
	 */
	private View contentView;
	private EditText accountEdit; // 游戏账号
	private EditText passwordEdit; // 登陆密码
	private Button loginButton; // 登录按钮
	private Button registerButton; // 注册按钮
	private ImageView imgBack; // 关闭登录页面按钮
	private TextView realNameView; // 实名验证

	/**
	 * Only one task of each pair is used, chosen by ChannelConfig.featureEnabled. The field keeps
	 * the last task so the next request can cancel it first.
	 */
	private DeepLoginTask accountLoginTask; // 登陆请求对象
	private DirectLoginTask backdoorLoginTask; // 后门登陆请求对象
	private RegisterAndLoginTask registerTask; // 注册加登陆请求对象
	private RegisterTask backdoorRegisterTask; // 后门注册请求对象

	/**
	 * Both callbacks are built in initData, so doLogin and doRegister rely on onCreateView having
	 * run.
	 */
	private ActionCallBack loginCallback; // 登陆回调
	private ActionCallBack registerCallback; // 注册回调

	public LoginBackdoorDialog(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * 登陆操作
	 */
	private void doLogin() {
		// The account is checked first, then the password. The first non-empty error is toasted
		// and nothing else happens, so no dialog changes and no request is made.
		final String inputAccount = accountEdit.getText().toString().trim(); // 账号
		String accountError = Validator.validateUsername(inputAccount);
		if (!TextUtils.isEmpty(accountError)) {
			ToastUtil.showToast(hostActivity, accountError, Toast.LENGTH_SHORT);
			return;
		}

		final String inputPassword = passwordEdit.getText().toString().trim();// 密码
		String passwordError = Validator.validatePassword(inputPassword);
		if (!TextUtils.isEmpty(passwordError)) {
			ToastUtil.showToast(hostActivity, passwordError, Toast.LENGTH_SHORT);
			return;
		}

		// Built on the thread running doLogin, which is the click thread. handleMessage therefore
		// starts the request on that thread, not on the Timer's thread.
		final Handler handler = new Handler() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (ChannelConfig.featureEnabled) {
					// 取消上一次数据请求
					if (accountLoginTask != null) {
						accountLoginTask.cancelTask();
					}

					// Any earlier task is cancelled before the new one replaces it, so only the
					// newest request can reach loginCallback.
					accountLoginTask = new DeepLoginTask(hostActivity);
					accountLoginTask.login(inputAccount, inputPassword, loginCallback);
				} else {
					// 取消上一次数据请求
					if (backdoorLoginTask != null) {
						backdoorLoginTask.cancelTask();
					}
					backdoorLoginTask = new DirectLoginTask(hostActivity);
					backdoorLoginTask.login(inputAccount, inputPassword, loginCallback);
				}
			}
		};

		// The same cancelListener is passed for both the switch text and the button of
		// LoggingInDialog, so both controls act alike.
		final Timer timer = new Timer();
		View.OnClickListener cancelListener = new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (timer != null) {
					// A tap within the 2-second delay stops the timer, so no request is sent. A
					// later tap cancels the task that is already running.
					timer.cancel();
				}

				if (ChannelConfig.featureEnabled) {
					// 取消当前账号登陆请求
					if (accountLoginTask != null) {
						accountLoginTask.cancelTask();
					}
				} else {
					// 取消当前后门账号登陆请求
					if (backdoorLoginTask != null) {
						backdoorLoginTask.cancelTask();
					}
				}

				// 关闭登陆中弹框
				DialogManager.getInstance().dismissLoggingInDialog();

				// 重新弹出后门登陆弹框
				DialogManager.getInstance().showLoginBackdoorDialog(hostActivity);
			}
		};

		// This dialog is dismissed before the waiting dialog is shown. The typed account becomes
		// the name in its message.
		DialogManager.getInstance().dismissLoginBackdoorDialog();
		DialogManager.getInstance().showLoggingInDialog(hostActivity, inputAccount, cancelListener, cancelListener);

		// The task runs once on the Timer's own thread after 2000 ms. It only posts message 1, and
		// the handler ignores the value.
		timer.schedule(new TimerTask() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				// the one task has run: the timer's thread ends
				timer.cancel();
			}
		}, 2 * 1000);// 2秒后
	}

	/**
	 * 注册操作
	 */
	private void doRegister() {
		// The account is checked with validateUsernameFormat, while doLogin uses validateUsername.
		// The password check is the same as for login.
		final String inputAccount = accountEdit.getText().toString().trim();
		String accountError = Validator.validateUsernameFormat(inputAccount);
		if (!TextUtils.isEmpty(accountError)) {
			ToastUtil.showToast(hostActivity, accountError, Toast.LENGTH_SHORT);
			return;
		}

		final String inputPassword = passwordEdit.getText().toString().trim();
		String passwordError = Validator.validatePassword(inputPassword);
		if (!TextUtils.isEmpty(passwordError)) {
			ToastUtil.showToast(hostActivity, passwordError, Toast.LENGTH_SHORT);
			return;
		}

		// registerCallback dismisses this loading dialog whatever the result.
		DialogManager.getInstance().showLoadingDialog(hostActivity, "注册中，请稍候...");

		if (ChannelConfig.featureEnabled) {
			// 取消上一次数据请求
			if (registerTask != null) {
				registerTask.cancelTask();
			}

			// 进行注册接口加登陆接口请求
			registerTask = new RegisterAndLoginTask(hostActivity);
			// The stored real name and ID card come from LoginManager, and onDismiss clears them.
			registerTask.register(inputAccount, inputPassword, "", LoginManager.savedRealName, LoginManager.savedIdCard, true, registerCallback);
		} else {
			// 取消上一次数据请求
			if (backdoorRegisterTask != null) {
				backdoorRegisterTask.cancelTask();
			}
			backdoorRegisterTask = new RegisterTask(hostActivity);
			backdoorRegisterTask.register(inputAccount, inputPassword, "", LoginManager.savedRealName, LoginManager.savedIdCard, true, registerCallback);
		}
	}

	private void initData() {
		// Whatever the result, the waiting dialog is closed first. Code 1 leaves it there; any
		// other code reopens this dialog for another try.
		loginCallback = new ActionCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onActionResult(int code, Object result) {

				// 隐藏登陆中弹框
				DialogManager.getInstance().dismissLoggingInDialog();

				// 登陆成功
				if (code == 1) {
					return;
				}

				// 自动弹出登陆后门弹框
				DialogManager.getInstance().showLoginBackdoorDialog(hostActivity);
			}
		};

		// Code 1 closes this dialog, which triggers onDismiss. Any other code keeps it open with
		// the typed values.
		registerCallback = new ActionCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onActionResult(int code, Object result) {
				DialogManager.getInstance().dismissLoadingDialog();

				if (code == 1) {
					// 注册成功界面处理
					DialogManager.getInstance().dismissLoginBackdoorDialog();
				}
			}
		};

	}

	private void initView() {
		ReflectResource reflectResource = ReflectResource.getInstance(hostActivity);
		// 返回按钮
		imgBack = (ImageView) reflectResource.getWidgetView(contentView, "yx425_iv_back");
		// 实名验证
		realNameView = (TextView) reflectResource.getWidgetView(contentView, "yx425_shimingrenzheng");

		// 游戏账号
		accountEdit = (EditText) reflectResource.getWidgetView(contentView, "yx425_loginaccount");
		// 登陆密码
		passwordEdit = (EditText) reflectResource.getWidgetView(contentView, "yx425_loginpassword");
		loginButton = (Button) reflectResource.getWidgetView(contentView, "yx425_login");
		registerButton = (Button) reflectResource.getWidgetView(contentView, "yx425_register");

		// 设置edittext背景
		accountEdit.setBackgroundDrawable(reflectResource.getDrawable("yx425_background_corners_edit"));
		passwordEdit.setBackgroundDrawable(reflectResource.getDrawable("yx425_background_corners_edit"));

		// Both fields reject space input, so the trim in doLogin and doRegister has only outer
		// whitespace from pasted text to remove.
		Validator.disallowSpaces(accountEdit);
		Validator.disallowSpaces(passwordEdit);
	}

	@Override
	public void onBeforeDismiss() {
		// Clears the four handlers that initListener set, so no click reaches this dialog while it
		// closes.
		imgBack.setOnClickListener(null);
		loginButton.setOnClickListener(null);
		registerButton.setOnClickListener(null);
		realNameView.setOnClickListener(null);

	}

	@Override
	public void initListener() {
		// 开始登录
		loginButton.setOnClickListener(this);

		// 注册用户
		registerButton.setOnClickListener(this);

		// 关闭登陆界面
		imgBack.setOnClickListener(this);

		// 实名验证
		realNameView.setOnClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		super.onCancel(dialogInterface);

		// setCancelable(true) in onCreateView makes this path reachable. Any registered login
		// callback is told that the login was cancelled.
		if (CallbackHub.getInstance().getLoginCallBack() != null) {
			CallbackHub.getInstance().getLoginCallBack().onLoginCancel();
		}
	}

	@Override
	public void onClick(View view) {
		// Branches compare view ids with the ids of the fields from initView, so each control must
		// have a distinct id.
		int id = view.getId();
		if (id == loginButton.getId()) {
			// 登录
			doLogin();
		} else if (id == registerButton.getId()) {
			// 开始注册
			doRegister();
		} else if (id == imgBack.getId()) {
			// 返回按钮
			DialogManager.getInstance().dismissLoginBackdoorDialog();

			// Closing with the back image reports a cancel in the same way as onCancel does.
			if (CallbackHub.getInstance().getLoginCallBack() != null) {
				CallbackHub.getInstance().getLoginCallBack().onLoginCancel();
			}
		} else if (id == realNameView.getId()) {
			// 实名认证控制
			DialogManager.getInstance().showIdCardBackdoorDialog(hostActivity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 获取xml布局资源
		contentView = ReflectResource.getInstance(hostActivity).getLayoutView("yx425_dialog_login_backdoor");

		initView();
		initData();

		// Set after the views are built. It lets the back key cancel the dialog, which reaches
		// onCancel.
		setCancelable(true);
		return contentView;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);

		// Clears the real-name data that doRegister reads, so it does not carry over to the next
		// time this dialog is shown.
		LoginManager.clearRealNameInfo();

		// Every way of closing, whether cancel, the back image or registration success, also goes
		// through DialogManager's dismiss.
		DialogManager.getInstance().dismissLoginBackdoorDialog();
	}

}
