/*
 * Main login dialog. Its account and password fields are prefilled from the constructor, and a
 * dropdown lists accounts saved through UserInfoDao. A text advert is requested when the view is
 * created, and buttons hand off through DialogManager to find-password, phone registration and the
 * backdoor login dialog. doLogin validates the input, replaces this dialog with LoggingInDialog,
 * and two seconds later a Timer posts to a Handler that starts DeepLoginTask or DirectLoginTask,
 * depending on ChannelConfig.featureEnabled. On failure the callback reopens this dialog with the
 * first stored user. onCreateView runs initView before initData, because initData fills the views
 * that initView finds.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseAnimationDialog;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.bean.response.LoginAdvertInfo;
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.constant.ClickType;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.request.ClickStatisticsTask;
import com.yd425.layout.request.LoginAdvertTask;
import com.yd425.layout.request.DeepLoginTask;
import com.yd425.layout.request.DirectLoginTask;
import com.yd425.layout.storage.UserInfoDao;
import com.yd425.layout.voucher.UserInfoAdapter;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.widget.GradientTextView;
import com.yd425.layout.widget.gif.GifView;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录
 */
@SuppressLint("ValidFragment")
public class LoginDialog extends BaseAnimationDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View contentView;
	private EditText accountEdit; // 账号
	private EditText passwordEdit; // 密码
	private ImageView accountListButton; // 账号密码选择框
	private TextView findPasswordView; // 找回密码
	private Button loginButton; // 登录
	private Button registerButton; // 注册按钮
	/**
	 * Gives both the anchor and the width of the account popup.
	 */
	private LinearLayout loginLayout; // 账号列表弹框的锚点
	private LinearLayout advertLayout; // 广告跑马灯
	private GifView advertNoticeGif; // 广告跑马灯gif动画
	private GradientTextView advertTextView; // 文字广告
	private Button backdoorButton; // 后门登陆

	private ActionCallBack loginCallback; // 登陆回调
	private DeepLoginTask accountLoginTask; // 登录请求对象
	private DirectLoginTask backdoorLoginTask; // 后门登录请求对象
	private ActionCallBack advertCallback; // 广告回调
	private LoginAdvertTask advertTask; // 获取登录页广告请求
	/**
	 * Null until the advert request returns code 1. onClick checks for this before reading the
	 * link.
	 */
	private LoginAdvertInfo advertInfo; // 登录页广告信息

	/**
	 * Created on the first showAccountPopup call and reused after that.
	 */
	private PopupWindow accountPopup; // 游戏账号列表弹框
	private UserInfoAdapter accountAdapter; // 游戏账号密码列表Adapter
	private View popupView; // 游戏账号密码列表View
	private ListView accountListView; // 游戏账号密码列表
	/**
	 * The same list object is given to the adapter, so a list position in onItemClick indexes it
	 * directly.
	 */
	private ArrayList<UserInfo> savedUsers; // 游戏账号

	/**
	 * Prefill values for the two fields, used only in initData.
	 */
	private String account; // 当前登陆账号
	private String initialPassword; // 当前登陆账号的密码

	public LoginDialog(Context context, String account, String pwd) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.account = account;
		this.initialPassword = pwd;

	}

	/**
	 * 登录
	 */
	private void doLogin() {
		// 账号
		final String inputAccount = accountEdit.getText().toString().trim();
		// Validation stops at the first error and shows it as a toast. An empty error string means
		// the value passed.
		String accountError = Validator.validateUsername(inputAccount);
		if (!TextUtils.isEmpty(accountError)) {
			ToastUtil.showToast(hostActivity, accountError, Toast.LENGTH_SHORT);
			return;
		}

		// 密码
		final String inputPassword = passwordEdit.getText().toString().trim();
		String passwordError = Validator.validatePassword(inputPassword);
		if (!TextUtils.isEmpty(passwordError)) {
			ToastUtil.showToast(hostActivity, passwordError, Toast.LENGTH_SHORT);
			return;
		}

		// Bound to the thread that runs doLogin, so the login request starts there and not on the
		// Timer's thread.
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
					// The previous task is cancelled first, so a late result from an earlier
					// attempt cannot reach loginCallback.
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

		// Two listeners share this timer. Either one stops the pending 2-second send, or cancels
		// the task if it has already started.
		final Timer timer = new Timer();
		// Used for the waiting dialog's switch text. It reopens this dialog with the typed account
		// and password, so the input is kept.
		View.OnClickListener onCancelListener = new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {

				if (timer != null) {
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

				// 关闭登陆中弹框，重新显示登录界面
				DialogManager.getInstance().dismissLoggingInDialog();
				DialogManager.getInstance().showLoginDialog(hostActivity, inputAccount, inputPassword);
			}
		};

		// Used for the waiting dialog's button. After cancelling, it opens the backdoor login
		// dialog instead of this one.
		View.OnClickListener onBackdoorListener = new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {

				if (timer != null) {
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

				// 关闭登陆中弹框，显示后门登陆界面
				DialogManager.getInstance().dismissLoggingInDialog();
				DialogManager.getInstance().showLoginBackdoorDialog(hostActivity);
			}
		};

		// This dialog is dismissed before the waiting dialog appears, so only one of the two is
		// shown.
		DialogManager.getInstance().dismissLoginDialog();
		DialogManager.getInstance().showLoggingInDialog(hostActivity, inputAccount, onCancelListener, onBackdoorListener);

		// The task fires once after 2000 ms on the Timer's thread and only posts message 1 to the
		// handler.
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
	 * 显示游戏账号列表
	 */
	private void showAccountPopup() {
		if (accountPopup == null) {
			// The width is loginLayout's width at the first call and stays fixed after that. The
			// height is 123 dp converted to pixels.
			accountPopup = new PopupWindow(popupView, loginLayout.getWidth(), DensityUtils.dip2px(hostActivity, 123.0F), true);
			accountPopup.setOutsideTouchable(true);
			// A background drawable together with outside-touchable lets a tap outside the popup
			// dismiss it.
			accountPopup.setBackgroundDrawable(ReflectResource.getInstance(hostActivity).getDrawable("yx425_yl_bg_transparent"));
			accountPopup.setFocusable(true);
		}
		accountPopup.showAsDropDown(loginLayout, 0, 0);
		// Only redraws savedUsers; the list is read from the store once, in initData.
		accountAdapter.notifyDataSetChanged();
	}

	/**
	 * 关闭游戏账号列表
	 */
	private void dismissAccountPopup() {
		if (accountPopup != null) {
			accountPopup.dismiss();
		}
	}

	private void initData() {
		accountEdit.setText(account);
		passwordEdit.setText(initialPassword);

		// 初始化游戏账号密码列表Adapter
		UserInfoDao userInfoDao = new UserInfoDao(hostActivity);
		// Read once per view creation. The DAO is closed right after, so the list does not change
		// while the dialog is open.
		savedUsers = userInfoDao.getAllUsers();
		userInfoDao.close();
		accountAdapter = new UserInfoAdapter(hostActivity, savedUsers);
		accountListView.setAdapter(accountAdapter);

		// 登陆请求回调
		loginCallback = new ActionCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			// Code 1 means success and leaves both dialogs closed. Any other code reopens this
			// dialog with the account and password of the first stored user.
			@Override
			public void onActionResult(int code, Object result) {

				// 隐藏登陆中弹框
				DialogManager.getInstance().dismissLoggingInDialog();

				// 登陆成功
				if (code == 1) {
					return;
				}

				// 读取第一条数据弹出密码反显界面
				UserInfoDao userInfoDao = new UserInfoDao(hostActivity);
				UserInfo latestSavedUser = userInfoDao.getFirstUser();
				String oldAccount = latestSavedUser.getAccount();
				String oldPassword = latestSavedUser.getPassword();
				userInfoDao.close();

				DialogManager.getInstance().showLoginDialog(hostActivity, oldAccount, oldPassword);
			}
		};

		// 广告回调
		advertCallback = new ActionCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onActionResult(int code, Object result) {
				// Only code 1 fills the text and shows the advert layout. Any other result leaves
				// the layout as it is and advertInfo null.
				if (code == 1) {
					advertInfo = (LoginAdvertInfo) result;
					advertTextView.setText(advertInfo.getCarousel_name());
					advertLayout.setVisibility(View.VISIBLE);
				}
			}
		};

		// 获取登录页广告请求
		if (advertTask != null) {
			// Cancels an advert request left over from an earlier view creation before starting a
			// new one.
			advertTask.cancelTask();
		}
		advertTask = new LoginAdvertTask(hostActivity);
		advertTask.loadLoginAdvert(advertCallback);

	}

	private void initView() {
		ReflectResource reflectResource = ReflectResource.getInstance(hostActivity);

		// 游戏账号
		accountEdit = (EditText) reflectResource.getWidgetView(contentView, "yx425_loginaccount");
		// 密码
		passwordEdit = (EditText) reflectResource.getWidgetView(contentView, "yx425_loginpassword");
		// 账号密码Popup
		accountListButton = (ImageView) reflectResource.getWidgetView(contentView, "yx425_btn_select");
		// 找回密码
		findPasswordView = (TextView) reflectResource.getWidgetView(contentView, "yx425_tv_find_pwd");
		// 登录
		loginButton = (Button) reflectResource.getWidgetView(contentView, "yx425_login");
		// 注册
		registerButton = (Button) reflectResource.getWidgetView(contentView, "yx425_register");
		// The account popup drops down under this layout and takes its width.
		loginLayout = (LinearLayout) reflectResource.getWidgetView(contentView, "yx425_rl_login");
		// 广告
		advertLayout = (LinearLayout) reflectResource.getWidgetView(contentView, "yx425_layout_advert");

		// 文字广告View
		advertNoticeGif = (GifView) reflectResource.getWidgetView(contentView, "yx425_gifview_advert_notice");
		advertTextView = (GradientTextView) reflectResource.getWidgetView(contentView, "yx425_tv_advert_msg");

		// 账号密码Popup
		popupView = reflectResource.getLayoutView("yx425_pop_options");
		// The popup's own layout is inflated separately, and the list is found inside it.
		accountListView = (ListView) reflectResource.getWidgetView(popupView, "yx425_list");

		// 后门登陆
		backdoorButton = (Button) reflectResource.getWidgetView(contentView, "yx425_button_back_door");

		// 设置广告提示动画
		advertNoticeGif = new GifView(hostActivity);
		int gifLength = DensityUtils.dip2px(hostActivity, 12.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gifLength, gifLength);
		params.setMargins(0, DensityUtils.dip2px(hostActivity, 3.0F), 0, 0);
		advertNoticeGif.setLayoutParams(params);
		advertNoticeGif.setVisibility(View.INVISIBLE);
		advertLayout.addView(advertNoticeGif, 0);
		advertNoticeGif.setShowDimension(gifLength, gifLength);
		advertNoticeGif.setGifImage("yx425_ic_advert_notice");

		Validator.disallowSpaces(accountEdit);
		Validator.disallowSpaces(passwordEdit);

	}

	@Override
	public void onBeforeDismiss() {
		// Removes every handler that initListener set, the list's item handler included.
		accountListButton.setOnClickListener(null);
		findPasswordView.setOnClickListener(null);
		loginButton.setOnClickListener(null);
		registerButton.setOnClickListener(null);
		accountListView.setOnItemClickListener(null);
		backdoorButton.setOnClickListener(null);
		advertTextView.setOnClickListener(null);
	}

	@Override
	public void initListener() {
		// 账号密码Popup
		accountListButton.setOnClickListener(this);
		// 找回密码
		findPasswordView.setOnClickListener(this);
		// 登录
		loginButton.setOnClickListener(this);
		// 注册
		registerButton.setOnClickListener(this);
		// 账号密码列表点击
		accountListView.setOnItemClickListener(this);
		// 后门登陆
		backdoorButton.setOnClickListener(this);
		// 广告点击
		advertTextView.setOnClickListener(this);
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		super.onCancel(dialogInterface);

		// Any registered login callback is told about the cancel when the dialog is cancelled.
		if (CallbackHub.getInstance().getLoginCallBack() != null) {
			CallbackHub.getInstance().getLoginCallBack().onLoginCancel();
		}
	}

	@Override
	public void onClick(View view) {
		// Branches match the clicked id against the fields found in initView. Each control must
		// have its own id, or the first match wins.
		int id = view.getId();
		if (id == accountListButton.getId()) {
			// 账号密码
			showAccountPopup();
		} else if (id == findPasswordView.getId()) {
			// 找回密码
			DialogManager.getInstance().dismissLoginDialog();
			// This dialog is dismissed before the next one is shown, so only one is on screen.
			DialogManager.getInstance().showFindPasswordDialog(hostActivity);
		} else if (id == loginButton.getId()) {
			// 登录
			doLogin();
		} else if (id == registerButton.getId()) {
			// 注册
			DialogManager.getInstance().dismissLoginDialog();
			// Registration starts with empty values for the two string arguments.
			DialogManager.getInstance().showRegisterPhoneCodeDialog(hostActivity, "", "");
		} else if (view.getId() == advertTextView.getId()) {
			// An advert click always sends the login advert's click statistics. It opens a
			// page only when advertInfo holds a non-empty link.
			new ClickStatisticsTask(hostActivity).sendClick(null, ClickType.LOGIN_ADVERT);

			String carouselLink = null;
			if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getCarousel_link())) {
				carouselLink = advertInfo.getCarousel_link();
			}

			if (!TextUtils.isEmpty(carouselLink)) {
				PageLauncher.startNoticeWeb(hostActivity, carouselLink);
			}
		} else if (view.getId() == backdoorButton.getId()) {
			// 后门登录处理
			DialogManager.getInstance().dismissLoginDialog();
			// Hands off to the backdoor login dialog; both dialogs share the same login flow
			// through DialogManager.
			DialogManager.getInstance().showLoginBackdoorDialog(hostActivity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(hostActivity).getLayoutView("yx425_dialog_login");

		initView();
		initData();

		return contentView;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
		// Closing this dialog also closes the double-input page, so neither stays on screen alone;
		// a dialog already replaced by a newer one leaves the newer one showing.
		if (DialogManager.getInstance().isLoginDialog(this)) {
			DialogManager.getInstance().dismissLoginDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Fills both fields from the chosen saved user and closes the popup. It does not start a
		// login.
		UserInfo chooseUser = savedUsers.get(position);
		accountEdit.setText(chooseUser.getAccount());
		passwordEdit.setText(chooseUser.getPassword());
		dismissAccountPopup();
	}

}
