/*
 * Shows a small spinner dialog that fetches the logged-in user's real-name verification record as
 * soon as it is created, then hands off to the next step. onCreate builds the views and creates
 * infoCallBack before it starts the request, so the callback exists before any result can arrive.
 * The needRealName flag picks the flow. When it is set, the outcome goes to resultCallBack (1 for
 * verified, 3 for failure or cancel), or a prompt dialog takes over. When it is clear, the ID card
 * dialog opens or an error toast is shown. Cancelling stops the request and then reports like a
 * failed fetch.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseNothingDialog;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.request.SecurityInfoLoader;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DensityUtils;
import com.yd425.layout.util.ToastUtil;

/**
 * 带文字的消息框
 */
public class LoadingDialog extends BaseNothingDialog implements DialogInterface.OnCancelListener {

	/**
	 * Width and height in dp; show() converts them to pixels, so on a density-2.0 screen the
	 * window is 570 by 160 px.
	 */
	private final int dialogWidth = 285;
	private final int dialogHeight = 80;

	private ActionCallBack resultCallBack;
	private boolean needRealName = false;

	private Context mContext;
	private View contentView;
	private ImageView loadingImage;
	private TextView hintText;

	private SecurityInfoLoader infoRequest;
	private ActionCallBack infoCallBack;

	public LoadingDialog(Context context, boolean needRealName, ActionCallBack callBack) {
		super(context);
		mContext = context;
		this.needRealName = needRealName;
		this.resultCallBack = callBack;
	}

	/**
	 * 请求实名认证信息
	 */
	private void requestIdentityInfo() {
		// A new loader is made for each request and kept in infoRequest so onCancel can stop it.
		infoRequest = new SecurityInfoLoader(mContext);
		UserInfo info = new UserInfo(LoginManager.getUserInfo(), false);
		infoRequest.loadUserInfo(info, infoCallBack);
	}

	private void initCallBack() {
		infoCallBack = new ActionCallBack() {
			@Override
			public void onActionResult(int result, Object data) {
				// Result 1 carries a PersonalInfo, result 2 is a failed fetch, and any other code
				// is ignored.
				if (result == 1) {
					PersonalInfo info = (PersonalInfo) data;
					if (info.isIdVerified()) {
						// In the real-name flow a verified user simply passes with code 1.
						if (needRealName) {
							resultCallBack.onActionResult(1, null);
						} else {
							DialogManager.getInstance().dismissProgressDialog();

							// The fields stay editable when either stored value is blank; for
							// example, a name with an empty ID number gives true.
							boolean showEditable = TextUtils.isEmpty(info.getIdcard()) || TextUtils.isEmpty(info.getiName());

							DialogManager.getInstance().showIdCardDialog(mContext, null, 1, showEditable, info.getiName(), info.getIdcard(),
									LoginManager.getUserInfo().getUserName());
						}
					} else { // 未认证
						if (needRealName) {
							DialogManager.getInstance().dismissProgressDialog();
							// The prompt dialog receives resultCallBack, so it, not this dialog,
							// reports the final outcome.
							DialogManager.getInstance().showIdCardPromptDialog(mContext, true, resultCallBack, info.getUsername());
						} else {

							DialogManager.getInstance().dismissProgressDialog();

							// Unverified users get the ID card dialog with no prefilled name or
							// number, and false where the verified branch passes showEditable.
							DialogManager.getInstance().showIdCardDialog(mContext, null, 1, false, null, null, LoginManager.getUserInfo().getUserName());
						}
					}
				} else if (result == 2) {
					DialogManager.getInstance().dismissProgressDialog();
					// The floating window was removed in onAttachedToWindow, so it is asked to
					// reappear once this dialog closes.
					FloatWindowManager.getInstance().checkShow(mContext);
					if (needRealName) {
						ToastUtil.showToast(mContext, "(425)支付过程异常（获取实名认证信息失败）， 请稍后重试", Toast.LENGTH_SHORT);
						// Code 3 tells the caller to abort the payment.
						resultCallBack.onActionResult(3, null);
					} else {
						ToastUtil.showToast(mContext, "(425)获取实名认证信息失败， 请稍后重试", Toast.LENGTH_SHORT);
					}
				}
			}
		};
	}

	private void initView() {
		hintText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loading_tv_hint");
		loadingImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loading_img");
		// The loading image's background must be an AnimationDrawable in the layout, or this cast
		// fails.
		AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
		anim.start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Hides all floating-window views while the dialog is up; the failure and cancel paths
		// bring them back with checkShow.
		FloatWindowManager.getInstance().removeAllViews();
	}

	// 取消
	@Override
	public void onCancel(DialogInterface dialog) {
		// Stops the pending fetch before the cancel is reported.
		infoRequest.cancelTask();
		DialogManager.getInstance().dismissProgressDialog();
		FloatWindowManager.getInstance().checkShow(mContext);
		if (needRealName) {
			ToastUtil.showToast(mContext, "(425)取消支付（请先进行实名认证）", Toast.LENGTH_SHORT);
			resultCallBack.onActionResult(3, null);
		} else {
			ToastUtil.showToast(mContext, "(425)获取实名认证信息失败， 请稍后重试", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_loading");
		setContentView(contentView);

		// The back key cancels and triggers onCancel, but touches outside the window do not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);

		initView();
		initCallBack();

		// The request starts in onCreate, that is, the first time the dialog is shown, not at
		// construction.
		requestIdentityInfo();
	}

	@Override
	public void setMessage(CharSequence message) {
		// Only valid after onCreate, since hintText is null until initView runs.
		hintText.setText(message);
	}

	@Override
	public void show() {
		super.show();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DensityUtils.dip2px(mContext, dialogWidth);
		lp.height = DensityUtils.dip2px(mContext, dialogHeight);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
	}
}
