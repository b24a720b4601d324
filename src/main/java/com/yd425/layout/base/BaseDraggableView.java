/*
 * Floating view, placed in a window through WindowManager, that follows the finger. It builds the
 * view and WindowManager on the application context but keeps the passed context to find the
 * activity's screen offset, and it adds the subclass's createContentView. Touch down records where
 * the finger sits inside the view and its start position, each move rewrites the window x and y,
 * and lifting counts as a click unless the finger moved 50 px or more on either axis. setParams
 * must supply the window's layout params before any move, because updatePosition writes into them.
 */
package com.yd425.layout.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yd425.layout.bean.ScreenType;
import com.yd425.layout.constant.YLSYSContants;

import java.lang.reflect.Field;

/**
 * 可拖动的悬浮窗View基类
 */
public abstract class BaseDraggableView extends RelativeLayout {
	protected Context mContext;
	protected Context mBaseContext;
	/**
	 * downX and downY are the touch point inside the view at down. updatePosition subtracts them
	 * so the view does not jump under the finger.
	 */
	protected float downX;
	protected float downY;
	protected float rawX;
	protected float rawY;
	/**
	 * 初始触摸位置
	 */
	protected float downRawX, downRawY;
	/**
	 * 窗口管理器
	 */
	protected WindowManager windowManager;
	/**
	 * 窗口布局参数
	 */
	protected WindowManager.LayoutParams layoutParams;

	/**
	 * Shared by all instances. A value of 0 means not yet read, so the lookup is retried until it
	 * succeeds.
	 */
	protected static int statusBarHeight;

	/**
	 * 单击监听器
	 */
	protected OnClickListener onClickListener;

	public BaseDraggableView(Context context) {
		super(context.getApplicationContext());

		this.mContext = context.getApplicationContext();
		this.mBaseContext = context;

		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		addView(createContentView());
	}

	@SuppressLint("NewApi")
	private float getAdjustedY(MotionEvent event) {
		// When not full screen, the status bar height is subtracted so that y matches window
		// coordinates.
		return YLSYSContants.FULL_SCREEN ? event.getRawY() : event.getRawY() - getStatusBarHeight();
	}

	@SuppressLint("NewApi")
	private float getAdjustedX(MotionEvent event) {
		// In landscape, the activity decor view's left offset is subtracted. For example, a decor
		// view at x 80 and a raw x of 500 give 420. No offset is applied when the base context is
		// not an Activity.
		if (YLSYSContants.SCREEN_TYPE == ScreenType.SCREEN_LAND) {
			int positionX = 0;
			if (mBaseContext instanceof Activity) {
				int[] positions = new int[2];
				((Activity) mBaseContext).getWindow().getDecorView().getLocationOnScreen(positions);
				positionX = positions[0];
			}

			return event.getRawX() - positionX;
		} else {
			return event.getRawX();
		}
	}

	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reads the internal status_bar_height dimen id by reflection. On failure the
				// height stays 0, and y is left uncorrected.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resourceId = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	/**
	 * 由子类去填充CONTENT
	 * 
	 * @return
	 */
	public abstract View createContentView();

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// 记录起始坐标与移动坐标
			downX = event.getX();
			downY = event.getY();

			downRawX = getAdjustedX(event);
			downRawY = getAdjustedY(event);

			rawX = getAdjustedX(event);
			rawY = getAdjustedY(event);

			onDragStart();
			break;
		case MotionEvent.ACTION_MOVE:
			rawX = getAdjustedX(event);
			rawY = getAdjustedY(event);

			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			// UP does not refresh rawX and rawY, so the last DOWN or MOVE values are compared. For
			// example, a press at (100,200) moved to (130,240) differs by 30 and 40, counts as a
			// click and skips onDragEnd. onTouchEnd runs either way.
			if (Math.abs(downRawX - rawX) < 50 && Math.abs(downRawY - rawY) < 50) {
				if (onClickListener != null) {
					onClickListener.onClick(this);
				}
			} else {
				onDragEnd();
			}
			onTouchEnd();
			break;
		default:
			break;
		}
		// Every event is consumed, so touches never pass to views beneath.
		return true;
	}

	public void setParams(WindowManager.LayoutParams params) {
		this.layoutParams = params;
	}

	/**
	 * 触摸结束
	 */
	public void onTouchEnd() {

	}

	/**
	 * 拖动结束
	 */
	public void onDragEnd() {
	}

	/**
	 * 拖动开始
	 */
	protected void onDragStart() {

	}

	/**
	 * 更新视图位置
	 */
	protected void updatePosition() {
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// For example, rawX 300 and downX 40 place the window at x 260, keeping the touched point
		// under the finger.
		layoutParams.x = (int) (rawX - downX);
		layoutParams.y = (int) (rawY - downY);

		// Skips the window update while the view is not attached, which avoids an updateViewLayout
		// on a view that is not in the window.
		if (getParent() != null) {
			windowManager.updateViewLayout(this, layoutParams);
		}
	}
}
