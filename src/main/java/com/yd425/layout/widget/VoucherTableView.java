/*
 * Lists pay vouchers in a pull-to-refresh list and lets the user redeem a typed voucher code.
 * onRefresh starts a VoucherListLoader with the user name from LoginManager, and
 * getVoucherCallBack clears and refills the vouList shared with the adapter. The exchange button
 * sends the code through an ExchangeTask. Its callback hides the loading dialog and, on success,
 * starts a refresh so the list is reloaded. Detaching cancels whichever of the two requests is
 * held.
 */
package com.yd425.layout.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.PayVoucher;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.ExchangeTask;
import com.yd425.layout.request.VoucherListLoader;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.Validator;
import com.yd425.layout.voucher.VoucherAdapter;
import com.yd425.layout.widget.refresh.OnRefreshListener;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import java.util.ArrayList;

public class VoucherTableView extends LinearLayout implements View.OnClickListener, OnRefreshListener {

	private Button btnExchange; // 提交兑换
	private EditText etVouCode; // 代金券编号

	private ArrayList<PayVoucher> vouList;
	private VoucherAdapter voucherAdapter;

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private View contentView;

	/**
	 * Current requests, kept so that a repeated action or detaching can cancel them; null until
	 * first used.
	 */
	private VoucherListLoader mGetVoucherListControl;
	private ExchangeTask mExchangeVoucherControl;

	private ActionCallBack getVoucherCallBack;
	private ActionCallBack exchangeVoucherCallBack;

	private Context mContext;

	public VoucherTableView(Context context) {
		this(context, null);
	}

	public VoucherTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoucherTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * initView must run before initListener and autoRefresh, which use btnExchange and
	 * refreshLayout. Both callbacks must also exist before autoRefresh leads to onRefresh.
	 */
	private void init() {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_view_voucher_list");
		this.addView(contentView);
		initData();
		initView();
		initListener();

		initCallBack();
		refreshLayout.autoRefresh();
	}

	private void initCallBack() {
		getVoucherCallBack = new ActionCallBack() {

			@Override
			public void onActionResult(int retCode, Object ext) {
				// state 2: a refresh is in progress
				if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
					// Clearing only during a refresh means that a result arriving outside one is
					// appended to the items already shown.
					vouList.clear();
					voucherAdapter.notifyDataSetChanged();
				}
				if (retCode == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<PayVoucher> tempList = (ArrayList<PayVoucher>) ext;
					// A successful but null or empty result adds nothing, which leaves the list
					// empty after a refresh.
					if (tempList != null && tempList.size() > 0) {
						vouList.addAll(tempList);
						((VoucherAdapter) listView.getAdapter()).notifyDataSetChanged();
					}
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				} else {
					// On failure, the refresh ends with status 1 rather than SUCCEED.
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(1);
					}
				}
			}
		};

		exchangeVoucherCallBack = new ActionCallBack() {
			@Override
			public void onActionResult(int retCode, Object ext) {
				// The dialog opened in onClick is dismissed for every result, success or not.
				DialogManager.getInstance().dismissLoadingDialog();
				if (retCode == 1) {
					// A successful exchange reloads the list through the refresh path; other codes
					// leave the list as it is.
					refreshLayout.autoRefresh();
				}
			}
		};
	}

	private void initData() {
		vouList = new ArrayList<PayVoucher>();
		voucherAdapter = new VoucherAdapter(mContext, vouList);
	}

	private void initListener() {
		refreshLayout.setOnRefreshListener(this);
		btnExchange.setOnClickListener(this);
	}

	private void initView() {
		btnExchange = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_btn_vou_exchange");
		etVouCode = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_et_vou_code");
		listView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_lv_voucher");
		// Load-more is turned off, which matches the empty onLoadMore.
		listView.setCanLoadMore(false);

		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_yl_game_refresh");
		listView.setAdapter(voucherAdapter);

		etVouCode.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_border_shape"));
		Validator.disallowSpaces(etVouCode);
	}

	@Override
	public void onClick(View v) {
		// An empty code stops here with a toast, before any dialog is shown or request is sent.
		if (TextUtils.isEmpty(etVouCode.getEditableText().toString())) {
			ToastUtil.showToast(mContext, "(425)请输入代金券兑换码！", Toast.LENGTH_SHORT);
			return;
		}
		DialogManager.getInstance().showLoadingDialog(mContext, "兑换中");
		// A pending exchange is cancelled before the new one replaces it in the field.
		if (mExchangeVoucherControl != null) {
			mExchangeVoucherControl.cancelRequest();
		}
		mExchangeVoucherControl = new ExchangeTask(mContext);
		mExchangeVoucherControl.exchange(etVouCode.getEditableText().toString(), exchangeVoucherCallBack);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mExchangeVoucherControl != null) {
			mExchangeVoucherControl.cancelRequest();
		}
		if (mGetVoucherListControl != null) {
			mGetVoucherListControl.cancelTask();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		if (mGetVoucherListControl != null) {
			mGetVoucherListControl.cancelTask();
		}
		mGetVoucherListControl = new VoucherListLoader(mContext);
		mGetVoucherListControl.loadVouchers("", LoginManager.getUserInfo().getUserName(), getVoucherCallBack);
	}
}
