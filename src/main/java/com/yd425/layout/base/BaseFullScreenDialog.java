/*
 * AlertDialog base with no title, a transparent background and the full-screen flag. Back cancels
 * it but an outside touch does not. On show it stretches the window to the screen size with no
 * dimming and allows the soft keyboard.
 */
package com.yd425.layout.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.yd425.layout.util.DensityUtils;

/**
 * 透明背景的全屏Dialog
 */
@SuppressLint("NewApi")
public abstract class BaseFullScreenDialog extends AlertDialog {

	protected Context mContext;

	public BaseFullScreenDialog(Context context) {
		super(context);
		// Rejects the application context.
		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException("BaseFullScreenDialog of Context can't be ApplicationContext!!!");
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 去掉弹框背景

		mContext = context;

		setCancelable(true);// 返回键可取消
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		super.show();

		// Width and height come from DensityUtils screen size, and dimAmount 0 leaves whatever is
		// behind undarkened.
		WindowManager.LayoutParams att = getWindow().getAttributes();
		att.width = DensityUtils.getScreenWidth(mContext);
		att.height = DensityUtils.getScreenHeight(mContext);
		att.dimAmount = 0f;
		getWindow().setAttributes(att);
		// Clearing these flags lets input fields inside the dialog receive the soft keyboard, and
		// the input mode then shows it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
