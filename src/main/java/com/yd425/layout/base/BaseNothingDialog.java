/*
 * AlertDialog base with no title and a transparent background that neither back nor an outside
 * touch can cancel, so code must close it. On show it dims the area behind by half and allows the
 * soft keyboard.
 */
package com.yd425.layout.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题、透明背景的Dialog
 */
@SuppressLint("NewApi")
public abstract class BaseNothingDialog extends AlertDialog {

	protected Context mContext;

	public BaseNothingDialog(Context context) {
		super(context);
		// Rejects the application context.
		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException("BaseNothingDialog of Context can't be ApplicationContext!!!");
		}

		mContext = context;

		// [界面]无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 去掉弹框背景

		setCancelable(false);// 返回键不可取消
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();

		// The window is set fully opaque, the area behind it is half dimmed, and focus flags are
		// cleared so that input fields get the keyboard.
		WindowManager.LayoutParams att = getWindow().getAttributes();
		att.alpha = 1f;
		att.dimAmount = 0.5f;
		getWindow().setAttributes(att);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
