/*
 * Shows a full-screen pager with a voucher table on page 0 and a gift table on page 1, switched by
 * two tabs or by swiping. A cursor image half the screen wide slides under the tabs: its width is
 * set once from the display width, and its left margin follows the pager's scroll position.
 * Selecting a page recolors the two tab labels, and the back image dismisses the dialog through
 * DialogManager. onCreate inflates the layout, then initView builds the pages and adapter before
 * initListener attaches the listeners.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.voucher.ViewPagerAdapter;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.widget.GiftTableView;
import com.yd425.layout.widget.ViewPagerCompat;
import com.yd425.layout.widget.VoucherTableView;

import java.util.ArrayList;

/**
 * 我的存号箱礼券
 */

public class DepositBoxDialog extends BaseFullScreenDialog implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/*******************************初始化控件****************************************/
	private View contentView;

	//标题栏布局
	private ImageView imgBack;
	private TextView tvTitle;
	//标题栏布局

	// ViewPager切换
	private ArrayList<View> pages;
	private ViewPagerAdapter adapter;
	private VoucherTableView voucherView;
	private GiftTableView giftView;
	private TextView voucherTab;
	private TextView giftTab;
	private ImageView cursorView;
	private ViewPagerCompat viewPager;
	/**
	 * Display width in pixels, set by adjustCursorWidth and read by onPageScrolled for the cursor
	 * margin.
	 */
	private int screenWidth;
	// ViewPager切换

	/*******************************初始化控件****************************************/

	/*******************************初始化构造器****************************************/
	public DepositBoxDialog(Context context) {
		super(context);
	}

	/*******************************初始化构造器****************************************/

	/*******************************方法****************************************/

	// 调整光标宽度
	private void adjustCursorWidth() {
		// The width comes from the default display, so the cursor is half the screen: on a screen
		// 1080 pixels wide it is 540 pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The cast requires the cursor's layout params to be LinearLayout.LayoutParams, and
		// onPageScrolled makes the same cast.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorView
				.getLayoutParams();
		params.width = screenWidth / 2;
		cursorView.setLayoutParams(params);
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		giftTab.setOnClickListener(this);
		voucherTab.setOnClickListener(this);
		// The cursor and tab colors change only through this listener, including when a tab tap
		// calls setCurrentItem.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_back");
		tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_title");
		tvTitle.setText("我的存号箱");
		imgBack.setVisibility(View.VISIBLE);

		voucherView = new VoucherTableView(mContext);
		giftView = new GiftTableView(mContext);
		pages = new ArrayList<View>();

		// List order fixes the page indices: voucher is page 0 and gift is page 1, which onClick
		// and onPageSelected rely on.
		pages.add(voucherView);
		pages.add(giftView);

		//顶部两个tab切换
		voucherTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_voucher");
		giftTab = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_tv_gift");
		cursorView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_iv_cursor");


		viewPager = (ViewPagerCompat) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_vp_my_depositbox");
		adapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(adapter);
		adjustCursorWidth();
	}

	// ViewPager监听器
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// ViewPager监听器
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorView
				.getLayoutParams();
		// The margin is half the width times the page index plus the scroll offset. With
		// screenWidth 1080, position 0 and offset 0.5 give 270, and position 1 with offset 0 gives
		// 540. The width is halved with integer division before it is multiplied by the float
		// offset.
		params.leftMargin = (int) (screenWidth / 2 * positionOffset + screenWidth / 2
				* position);
		cursorView.setLayoutParams(params);
	}

	// ViewPager监听器
	@Override
	public void onPageSelected(int position) {
		// Only the two page indices are handled; the chosen tab turns yellow and the other black.
		switch (position) {
		case 0:
			giftTab.setTextColor(Color.BLACK);
				voucherTab.setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_win_bar_yellow"));
			break;
		case 1:
			giftTab.setTextColor(ReflectResource.getInstance(mContext).getColor("yx425_win_bar_yellow"));
			voucherTab.setTextColor(Color.BLACK);
			break;
		}
	}

	/*******************************方法****************************************/

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// 返回上级界面
		if (id == imgBack.getId()) {
			// Back closes this dialog through DialogManager.dismissDepositBoxDialog.
			DialogManager.getInstance().dismissDepositBoxDialog();
			return;
		}

		if (id == voucherTab.getId()) {
			viewPager.setCurrentItem(0);
			return;
		}

		if (id == giftTab.getId()) {
			viewPager.setCurrentItem(1);
			return;
		}
	}

	/**
	 * 创建对话框
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_depositbox_layout");
		setContentView(contentView);

		initView();// 初始化界面视图
		initListener();// 初始化ViewPager监听器
		// This toast appears each time the dialog is created.
		ToastUtil.showToast(mContext, "(425)只显示当前游戏的礼包", Toast.LENGTH_SHORT);
	}

}
