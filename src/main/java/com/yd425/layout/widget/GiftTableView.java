/*
 * Shows a pull-to-refresh list of gifts for the user name that LoginManager reports, using a
 * layout loaded by resource name. One ArrayList is shared by this view and its adapter, so the
 * callback changes the list in place and then notifies the adapter. Building the view starts a
 * refresh at once. Every refresh, pulled or automatic, reaches onRefresh, which starts a
 * UserGiftListTask whose result comes back through getGiftListCallBack. Detaching from the window
 * cancels any task still held.
 */
package com.yd425.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.UserOwnGift;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.request.UserGiftListTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.voucher.UserOwnGiftAdapter;
import com.yd425.layout.widget.refresh.OnRefreshListener;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import java.util.ArrayList;

public class GiftTableView extends LinearLayout implements OnRefreshListener {

	/**
	 * Created in initData and handed to the adapter; it is cleared and appended to but never
	 * replaced, so the adapter keeps showing this same list.
	 */
	private ArrayList<UserOwnGift> userGiftList;
	private UserOwnGiftAdapter userGiftAdapter;

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private View contentView;

	/**
	 * Latest list request, kept so that a new refresh or detaching can cancel it; null until the
	 * first refresh.
	 */
	private UserGiftListTask mGetGiftListControl;

	private ActionCallBack getGiftListCallBack;

	private Context mContext;

	public GiftTableView(Context context) {
		this(context, null);
	}

	public GiftTableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * Order matters. initView looks widgets up inside contentView, so contentView must be added
	 * first. initListener and autoRefresh use refreshLayout from initView. The callback is
	 * built before autoRefresh so it is set when onRefresh hands it to the task.
	 */
	private void init() {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_view_gift_list");
		this.addView(contentView);
		initData();
		initView();
		initListener();

		initCallBack();
		refreshLayout.autoRefresh();
	}

	private void initCallBack() {
		getGiftListCallBack = new ActionCallBack() {

			@Override
			public void onActionResult(int retCode, Object ext) {
				// state 2: a refresh is in progress
				if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
					// Clearing only while REFRESHING means that a result arriving outside a
					// refresh is appended to the items already shown.
					userGiftList.clear();
					userGiftAdapter.notifyDataSetChanged();
				}
				if (retCode == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<UserOwnGift> tempList = (ArrayList<UserOwnGift>) ext;
					// A null or empty result on success adds nothing.
					if (tempList != null && tempList.size() > 0) {
						userGiftList.addAll(tempList);
						((UserOwnGiftAdapter) listView.getAdapter()).notifyDataSetChanged();
					}
					// Ends the pull-down state only when this result belongs to an active refresh.
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
				} else {
					if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
						// On failure, a list cleared above stays empty, and the refresh ends with
						// status 1 rather than SUCCEED.
						refreshLayout.refreshFinish(1);
					}
				}
			}
		};
	}

	private void initData() {
		userGiftList = new ArrayList<UserOwnGift>();
		userGiftAdapter = new UserOwnGiftAdapter(userGiftList, mContext);
	}

	private void initListener() {
		refreshLayout.setOnRefreshListener(this);
	}

	private void initView() {
		listView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_lv_my_gift");
		// Load-more is switched off here, which matches the empty onLoadMore below.
		listView.setCanLoadMore(false);
		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_yl_game_refresh");
		listView.setAdapter(userGiftAdapter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mGetGiftListControl != null) {
			mGetGiftListControl.cancelTask();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout view) {
		// The previous task is cancelled before the new one replaces it, so the field only ever
		// tracks the newest request.
		if (mGetGiftListControl != null) {
			mGetGiftListControl.cancelTask();
		}
		mGetGiftListControl = new UserGiftListTask(mContext);
		mGetGiftListControl.loadGiftList(LoginManager.getUserInfo().getUserName(), getGiftListCallBack);
	}
}
