/*
 * Base DialogFragment that fades its view in on start and out before dismissal, with a half dim
 * behind it. The constructor rejects the application context and finds the host Activity by
 * unwrapping ContextWrappers. showDialog adds the dialog to that activity's fragment manager.
 * Subclasses hook onBeforeDismiss, which runs before the fade-out, and initListener, which runs
 * when the fade-in ends, so listeners are attached only once the view has fully appeared.
 */
package com.yd425.layout.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pudding.log.Logger;

/**
 * 带淡入淡出动画的DialogFragment基类
 */
@SuppressLint("NewApi")
public class BaseAnimationDialog extends DialogFragment {

	/**
	 * Stays null when unwrapping finds no Activity. showDialog then fails inside its try block,
	 * and the exception is only logged.
	 */
	public Activity hostActivity;

	public BaseAnimationDialog(Context context) {
		super();

		// Throws when the context is the application context itself.
		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException("BaseAnimationDialog of Context can't be ApplicationContext!!!");
		}

		hostActivity = getActivityFromContext(context);
	}

	/**
	 * 获取Context对应的Activity，无法获取时返回null
	 */
	private Activity getActivityFromContext(Context context) {
		// Recurses through ContextWrapper base contexts. A theme wrapper around an Activity
		// returns that Activity after one step, and a chain that ends without one returns null.
		if (null == context) {
			return null;
		}

		if (context instanceof Activity) {
			return (Activity) context;
		}

		if (context instanceof ContextWrapper) {
			return getActivityFromContext(((ContextWrapper) context).getBaseContext());
		}

		return null;
	}

	/**
	 * 在关闭动画开始前调用
	 */
	public void onBeforeDismiss() {
	}

	public void showDialog() {
		try {
			show(hostActivity.getFragmentManager(), "");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(e.getMessage());
		}
	}

	public void dismissWithAnimation() {

		try {
			// An exception from the subclass hook is printed, and the fade-out still proceeds.
			onBeforeDismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the dialog is missing or not showing, nothing is animated and dismiss is never
		// called.
		if (getDialog() != null && getDialog().isShowing()) {
			try {
				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setDuration(300L);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The dialog is dismissed only after the 300 ms fade to transparent
						// finishes.
						dismiss();
					}
				});
				getView().startAnimation(anim);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(e.getMessage());
			}
		}
	}

	/**
	 * 开启动画时子类可以有选择的重写该方法实现对当前弹框内元素的事件进行监听，重写该方法的子类需要注意判空处理
	 */
	public void initListener() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// [配置]主题保护
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Requires a showing dialog and a view. The window is set fully opaque, the area behind it
		// is dimmed by half, and focus flags are cleared so that input fields can raise the
		// keyboard.
		WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
		wl.alpha = 1f;
		wl.dimAmount = 0.5f;

		getDialog().getWindow().setAttributes(wl);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		AlphaAnimation an = new AlphaAnimation(0.0f, 1.0f);
		an.setStartTime(300L);
		an.setDuration(300L);
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The subclass attaches its listeners only after the fade-in completes.
				initListener();
			}
		});
		getView().startAnimation(an);
	}

}
