/*
 * Full-screen waiting dialog shown while a login request runs. onCreate inflates a layout looked
 * up by name through ReflectResource, then initView starts the loading image's frame animation and
 * shows "<userName>，登陆中...". It wires the switch text and the button to the two listeners the
 * caller passes in. The switch text is hidden only when the asset YLLoginSwitch.ini sets
 * LoginSwitch to a value other than "true" (any case).
 */
package com.yd425.layout.dialog2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.InputStream;
import java.util.Properties;

/**
 * 登录等待动画
 */
public class LoggingInDialog extends BaseFullScreenDialog {

	private View contentView;
	private TextView messageView; // 消息提示
	private TextView switchView; // 切换登录
	private ImageView loadingImage; // loading动画
	private Button backdoorButton; // 后门登陆
	private String userName;

	private View.OnClickListener switchClickListener;
	private View.OnClickListener backdoorClickListener;

	public LoggingInDialog(Context context, String userName, View.OnClickListener switchClickListener, View.OnClickListener backdoorClickListener) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		// Back key and outside taps cannot close this dialog, so it goes away only when code, such
		// as the caller's listeners, dismisses it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		this.switchClickListener = switchClickListener;
		this.backdoorClickListener = backdoorClickListener;
		this.userName = userName;
	}

	/**
	 * Every lookup searches contentView, so this must run after onCreate has set it. The loading
	 * image's background must be an AnimationDrawable, or the cast throws.
	 */
	private void initView() {
		// 消息提示
		messageView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_message_textview");
		// 切换登录
		switchView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_switch_textview");
		// loading动画
		loadingImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_loading_img");
		((AnimationDrawable) loadingImage.getBackground()).start();
		backdoorButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_button_back_door");

		// Defaults to true, so a missing file or key keeps the switch visible.
		boolean isSwitchOpen = true;
		// 开关加载
		try {
			Properties properties = new Properties();
			InputStream in = mContext.getResources().getAssets().open("YLLoginSwitch.ini");
			properties.load(in);
			in.close();
			// A missing key makes get return null and toString throw; the catch logs it and
			// isSwitchOpen stays true. "TRUE" parses as true, while "yes" or "1" parse as false
			// and hide the switch.
			isSwitchOpen = Boolean.parseBoolean(properties.get("LoginSwitch").toString());

		} catch (Exception e) {
			Logger.e(e.getMessage());
		}

		// 开关隐藏
		if (!isSwitchOpen) {
			switchView.setVisibility(View.GONE);
		}

		messageView.setText(userName + "，登陆中...");
		switchView.setOnClickListener(switchClickListener);
		backdoorButton.setOnClickListener(backdoorClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by resource name, not by R id.
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_logining");
		setContentView(contentView);
		initView();
	}

}
