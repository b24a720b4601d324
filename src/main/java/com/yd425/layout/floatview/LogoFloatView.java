/*
 * Shows a floating logo that expands into a panel of four buttons and folds back either on a tap
 * or after a delay. Tapping the logo, through the inherited onClickListener, shows the panel or
 * starts the fade-out, and the end of the fade calls hide. When a touch ends with the panel
 * visible, a Timer waits autoHideDelay and then signals handler, which runs the fade on the
 * handler's thread. Starting a drag cancels that timer. The buttons open the gift, personal-info
 * and progress dialogs, or show a notice.
 */
package com.yd425.layout.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseDraggableView;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LogoFloatView extends BaseDraggableView implements View.OnClickListener {

	private ImageView logoImage;

	private View handleView;

	private Button gameCenterButton;
	private Button giftButton;
	private Button userCenterButton;
	private Button identificationButton;
	private View rootView;

	private AlphaAnimation hideAnimation;

	/**
	 * Holds the one pending auto-hide timer; it is replaced on each touch end while the panel is
	 * visible and cleared on drag start.
	 */
	public Timer timer;

	// handleView展开状态
	private boolean expanded = false;

	/**
	 * Milliseconds between the end of a touch and the start of the fade; 5000 gives a five-second
	 * wait.
	 */
	public long autoHideDelay = 5000;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleView.startAnimation(hideAnimation);
		}
	};

	public LogoFloatView(Context context) {
		super(context);
		// Throws IllegalArgumentException when given the application context.
		if (context.getClass().equals("Application") || context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException("LogoFloatView of Context can't be ApplicationContext!!!");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		logoImage = (ImageView) ReflectResource.getInstance(mBaseContext).getWidgetView(view, "yx425_yl_imageView_logo");
		handleView = ReflectResource.getInstance(mBaseContext).getWidgetView(view, "yx425_yl_handle_ly");
		gameCenterButton = (Button) ReflectResource.getInstance(mBaseContext).getWidgetView(view, "yx425_yl_btn_game_cener");
		giftButton = (Button) ReflectResource.getInstance(mBaseContext).getWidgetView(view, "yx425_yl_btn_gift");
		userCenterButton = (Button) ReflectResource.getInstance(mBaseContext).getWidgetView(view, "yx425_yl_btn_user_cener");
		identificationButton = (Button) ReflectResource.getInstance(mBaseContext).getWidgetView(view, "yx425_yl_btn_identification");
		// Starts collapsed, with only the logo showing until show is called.
		handleView.setVisibility(View.GONE);
		logoImage.setVisibility(View.VISIBLE);


		// Fades from full to zero opacity in 300 ms; hiding waits for the end of the animation, so
		// expanded stays true during the fade.
		hideAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideAnimation.setDuration(300);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hide();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		gameCenterButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		userCenterButton.setOnClickListener(this);
		identificationButton.setOnClickListener(this);

		// Replaces the click listener held by the base class; expanded decides between fading out
		// and expanding at once.
		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					handleView.startAnimation(hideAnimation);
				} else {
					show();
				}
			}
		};
	}

	@Override
	public View createContentView() {
		rootView = ReflectResource.getInstance(mBaseContext).getLayoutView("yx425_floatview_logo");
		initViews(rootView);
		initListener();
		return rootView;
	}

	@Override
	public void onDragEnd() {
		super.onDragEnd();
		if (!YLSYGame.isLogin()) {
			return;
		}
	}

	@Override
	protected void onDragStart() {
		super.onDragStart();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onTouchEnd() {
		super.onTouchEnd();
		// A collapsed panel schedules nothing, so a touch on the bare logo leaves no timer.
		if (handleView.getVisibility() == View.VISIBLE) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// The old timer is cancelled first so only one auto-hide is pending. The 60 s period
			// never repeats, because the task cancels its own timer (not whatever the field holds
			// by then) on its first run, after autoHideDelay.
			final Timer hideTimer = new Timer();
			timer = hideTimer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					hideTimer.cancel();
				}
			}, autoHideDelay, 1000 * 60);
		}
	}

	@Override
	protected void updatePosition() {
		super.updatePosition();
		if (getParent() == null) {
		}
	}

	/**
	 * Sets the flag together with the visibility, so the logo click knows which way to toggle.
	 */
	public void show() {
		handleView.setVisibility(View.VISIBLE);
		expanded = true;
	}

	public void hide() {
		handleView.setVisibility(View.GONE);
		expanded = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == gameCenterButton.getId()) {
			ToastUtil.showToast(mBaseContext, "(425)游戏中心功能暂未开放!", Toast.LENGTH_SHORT);

		} else if (id == giftButton.getId()) {
			//游戏礼包
			DialogManager.getInstance().showGiftBagDialog(mBaseContext);
		} else if (id == userCenterButton.getId()) {
			//跳转到个人信息
			DialogManager.getInstance().showPersonalInfoDialog(mBaseContext);
		} else if (id == identificationButton.getId()) {
			//实名认证
			DialogManager.getInstance().dismissIdCardPromptDialog();
			// Closes the ID-card prompt before opening a progress dialog with a loading message.
			DialogManager.getInstance().showProgressDialog(mBaseContext, "正在加载数据,请稍候...", false, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}


}
