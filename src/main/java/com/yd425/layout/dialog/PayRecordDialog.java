/*
 * Lists the logged-in user's recharge records page by page in a full-screen, pull-to-refresh list.
 * onCreate prepares the records and adapter, binds the views, callback and listeners, and then
 * calls autoRefresh, which leads to onRefresh requesting page 0. onRefresh and onLoadMore both
 * send a PayRecordTask whose reply goes to the shared callback. The callback tells a refresh from
 * a load-more by the refresh layout's state, advances pageIndex on success and appends the page to
 * records, which the adapter reads. Only one task is kept at a time: a new one cancels the old,
 * and detaching from the window cancels the last.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.bean.PayRecord;
import com.yd425.layout.bean.response.PayRecordResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.PayRecordTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.voucher.PayRecordAdapter;
import com.yd425.layout.widget.refresh.OnRefreshListener;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import java.util.ArrayList;

public class PayRecordDialog extends BaseFullScreenDialog implements View.OnClickListener, OnRefreshListener {

	/**
	 * The task in flight, if any; replaced on each request and cancelled on detach.
	 */
	private PayRecordTask request;
	private ActionCallBack callBack;

	private View contentView;
	private TextView tvTitle;
	private ImageView imgBack;

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;

	/**
	 * Index of the next page to request; reset to 0 on refresh and increased by one for each
	 * successful reply.
	 */
	private int pageIndex = 0;
	private int pageSize = PullableListView.PAGE_SIZE;
	/**
	 * Cleared once the list holds at least the server total; onLoadMore then sends nothing.
	 */
	private boolean hasMore = true;

	/**
	 * Backing list shared with the adapter, so it is changed in place and not reassigned after
	 * initData.
	 */
	ArrayList<PayRecord> records;

	private PayRecordAdapter adapter;

	public PayRecordDialog(Context context) {
		super(context);
	}

	private void initCallBack() {
		callBack = new ActionCallBack() {

			@Override
			public void onActionResult(int result, Object data) {
				// 状态 2 表示下拉刷新中
				if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
					// A refresh response replaces the list, even a failed one. Old records stay
					// visible until it arrives.
					records.clear();
					adapter.notifyDataSetChanged();
				}
				if (result == 1) {
					// Success moves to the next page whether or not the page had records.
					pageIndex += 1;
					PayRecordResponse response = (PayRecordResponse) data;
					// The total is compared with the count before this page is added. With a total
					// of 25 and pages of 10, replies bring the list to 10, 20 and 25, and hasMore
					// turns off on the next reply, when 25 >= 25.
					if (records.size() >= Integer.parseInt(response.getTotal())) {
						hasMore = false;
						listView.setCanLoadMore(false);
					}
					ArrayList<PayRecord> pageRecords = response.getData();
					if (pageRecords != null && pageRecords.size() > 0) {
						records.addAll(pageRecords);
						((PayRecordAdapter) listView.getAdapter()).notifyDataSetChanged();
					}

					// Ends whichever gesture started the request, so the header or footer stops
					// spinning.
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}

				} else {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						// On failure, data is cast to a String and shown with the refresh result;
						// a failed load-more passes only the state.
						refreshLayout.refreshFinish(1, (String) data);
					} else {
						refreshLayout.loadmoreFinish(1);
					}
				}
			}
		};

	}

	private void initData() {
		setCancelable(true);
		pageIndex = 0;
		// The page size is fixed at 10 here, replacing the value taken from PullableListView.
		pageSize = 10;
		hasMore = true;
		records = new ArrayList<>();
		// The adapter is built here, before initView, because initView attaches it to the list.
		adapter = new PayRecordAdapter(records, mContext);
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	private void initView() {
		imgBack = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_back");
		tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_title");
		tvTitle.setText("充值记录");
		imgBack.setVisibility(View.VISIBLE);

		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_yl_game_gift_refresh");
		listView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_recharge_record_recyclerview");
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == imgBack.getId()) {
			DialogManager.getInstance().dismissPayRecordDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_pay_record");
		initData();
		initView();
		initCallBack();
		initListener();
		// Starts the first load through the refresh listener set just above, so initListener must
		// run first.
		refreshLayout.autoRefresh();
		setContentView(contentView);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the last request when the dialog leaves the window.
		if (request != null) request.cancelTask();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {
		if (hasMore) {
			// Only one request is kept outstanding; a newer one cancels the previous one.
			if (request != null) request.cancelTask();
			request = new PayRecordTask(mContext);
			request.loadPayRecord(LoginManager.getUserInfo().getUserName(), pageIndex, pageSize, callBack);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		pageIndex = 0;
		hasMore = true;
		// Load-more is enabled again because a refresh starts counting from the first page.
		listView.setCanLoadMore(true);
		if (request != null) request.cancelTask();
		request = new PayRecordTask(mContext);
		request.loadPayRecord(LoginManager.getUserInfo().getUserName(), pageIndex, pageSize, callBack);
	}
}
