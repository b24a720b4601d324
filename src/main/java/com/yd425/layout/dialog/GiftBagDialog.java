/*
 * Shows a full-screen, paged list of gift packs for the logged-in user inside a pull-to-refresh
 * layout. onCreate builds the list and adapter, wires the callback and listeners, then calls
 * autoRefresh on the layout. onCreate sends no request of its own. onRefresh resets to page 1 and
 * onLoadMore asks for the current page. Both feed the same callback, which appends the results,
 * advances page and turns load-more off once page passes max_page. The floating window's views are
 * removed while the dialog is attached and checked again when it detaches.
 */
package com.yd425.layout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.GameGift;
import com.yd425.layout.bean.GameGiftList;
import com.yd425.layout.base.BaseFullScreenDialog;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.request.GiftListTask;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.voucher.GiftAdapter;
import com.yd425.layout.widget.refresh.OnRefreshListener;
import com.yd425.layout.widget.refresh.PullToRefreshLayout;
import com.yd425.layout.widget.refresh.PullableListView;

import java.util.ArrayList;

/**
 * @Desc 全屏礼包—领取
 **/
public class GiftBagDialog extends BaseFullScreenDialog implements
        android.view.View.OnClickListener, OnRefreshListener {

    private View contentView;
    private ImageLoader mImageLoader;

    private ImageView imgClose;
    private ImageView gameLogImage;
    private TextView totalText;
    private TextView gameTitleText;
    private TextView tvTitle;
    private PullableListView listView;
    private PullToRefreshLayout refreshLayout;

    private GiftAdapter adapter;

    /**
     * The next page number to request. It starts at 1 and the list callback advances it after each
     * successful response.
     */
    private int page;
    /**
     * Set to 30 here, but initData, run from onCreate, replaces it with 20 before any request is
     * made.
     */
    private int pageSize;
    /**
     * Cleared once the last page has arrived, and while it is false, onLoadMore sends nothing.
     */
    private boolean hasMore;

    /**
     * The backing list is shared with the adapter. The callback adds to it and clears it in place,
     * and the adapter shows the change after notifyDataSetChanged.
     */
    private ArrayList<GameGift> gifts;

    private GiftListTask giftRequest;
    private ActionCallBack getGiftListCallBack;

    public GiftBagDialog(final Context context) {
        super(context);
        page = 1;
        pageSize = 30;
        hasMore = true;
    }

    private void initData() {
        page = 1;
        pageSize = 20;
        hasMore = true;

        gifts = new ArrayList<GameGift>();
        adapter = new GiftAdapter(gifts, mContext);
    }

    private void initListener() {
        imgClose.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        totalText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_bag_sum");
        imgClose = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_close");
        gameLogImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_bag_gamelog");
        gameTitleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_bag_gametitle");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_win_title");
        tvTitle.setText("礼包中心");

        imgClose.setVisibility(View.VISIBLE);
        gameTitleText.setText(LoginManager.getUserInfo().getGameName());
        refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_yl_game_gift_refresh");
        listView = (PullableListView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "yx425_yl_game_gift_data");

        // The adapter must already exist here, which is why onCreate calls initData before
        // initView.
        listView.setAdapter(adapter);

    }

    private void initCallBack() {
        getGiftListCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object object) {
                // state 2: pull-down refresh in progress
                if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                    // This runs for both success and failure, so a failed refresh leaves the list
                    // empty.
                    gifts.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result == 1) {

                    // Incremented before the max-page check, so page is the next one to ask for.
                    // Example: with max_page 3, loading page 3 makes page 4, which turns load-more off.
                    page++;
                    GameGiftList res = (GameGiftList) object;
                    totalText.setText("共" + res.getTotal() + "款礼包");
                    gameLogImage.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425__yl_splash_19196"));
                    mImageLoader.loadImage(res.getGame_log(), gameLogImage, true);
                    if (page > res.getMax_page()) {
                        hasMore = false;
                        listView.setCanLoadMore(false);
                    }

                    ArrayList<GameGift> _data = res.getData();
                    if (_data != null && _data.size() > 0) {
                        gifts.addAll(_data);
                        ((GiftAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }

                    // The layout's state picks which indicator to finish: refresh while pulled
                    // down, load-more otherwise.
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                } else {
                    if (refreshLayout.getState() == PullToRefreshLayout.REFRESHING) {
                        // On failure the object is cast to String and passed as the refresh
                        // message. A failed load-more passes only the code 1.
                        refreshLayout.refreshFinish(1, (String) object);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }

            }
        };
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FloatWindowManager.getInstance().removeAllViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == imgClose.getId()) {
            DialogManager.getInstance().dismissGiftBagDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("yx425_dialog_win_bag");
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        initData();
        initView();
        initCallBack();
        initListener();
        refreshLayout.autoRefresh();
        setContentView(contentView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftRequest != null) {
            giftRequest.cancelRequest();
        }
        // The adapter holds a request of its own, which is cancelled here as well.
        if (adapter != null) {
            adapter.cancelRequest();
        }
        // Pairs with onAttachedToWindow, which removed the floating window's views. checkShow is
        // called with this dialog's context.
        FloatWindowManager.getInstance().checkShow(mContext);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {
        if (hasMore) {
            // Only one GiftListTask is held at a time, and the previous one is cancelled before it
            // is replaced.
            if (giftRequest != null) {
                giftRequest.cancelRequest();
            }
            giftRequest = new GiftListTask(mContext);
            giftRequest.loadGiftList(LoginManager.getUserInfo().getUserName(), page, pageSize, getGiftListCallBack);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // Paging is reset and load-more re-enabled before the page-1 request. The callback clears
        // the old items while the layout is in the refreshing state.
        page = 1;
        hasMore = true;
        listView.setCanLoadMore(true);
        if (giftRequest != null) {
            giftRequest.cancelRequest();
        }
        giftRequest = new GiftListTask(mContext);
        giftRequest.loadGiftList(LoginManager.getUserInfo().getUserName(), page, pageSize, getGiftListCallBack);
    }

}
