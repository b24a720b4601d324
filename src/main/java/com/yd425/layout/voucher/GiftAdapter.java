/*
 * Binds a list of GameGift entries to list rows and lets the user claim a gift from its row.
 * getView inflates a row layout by name through ReflectResource only when no recycled view is
 * passed, caches the widgets in a GiftHolder stored as the view's tag, then fills in the texts, a
 * remaining-stock percentage and a button whose label and enabled state depend on whether the gift
 * is claimed or exhausted. A click starts a GiftKeyTask kept in the shared giftRequest field and
 * cancels any earlier one. On a success state the callback marks the gift claimed, greys the
 * button and shows the returned key in a dialog.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.GameGift;
import com.yd425.layout.bean.response.GiftKeyResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.GiftKeyTask;
import com.yd425.layout.storage.LoginManager;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * 显示赠送礼包列表布局
 */
public class GiftAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GameGift> gifts;
	/**
	 * Holds only the most recent claim request; each click replaces it, so cancelRequest can reach
	 * at most one pending task.
	 */
	private GiftKeyTask giftRequest;
	
	public GiftAdapter(ArrayList<GameGift> gifts , Context c){
		// Boolean.FALSE unboxes to false, so this print never runs; the block only refers to the
		// AntilazyLoad class.
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.gifts = gifts;
		this.mContext = c;
	}
	
	/**
	 * Stops the pending claim request, if there is one; does nothing when no claim has been
	 * started.
	 */
	public void cancelRequest(){
		if(giftRequest != null){
			giftRequest.cancelTask();
		}
	}


    /**
     * 赠送礼包个数
     */
	@Override
	public int getCount() {
		// The list given to the constructor must not be null, since there is no guard here.
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

    /**
     * 初始化每条礼包的信息
     * 1. 当赠送礼包已被领取，按钮显示“已领取”，背景变灰并不可点击
     * 2. 当赠送礼包领取完，按钮显示“已领完”，背景变灰并不可点击
     * 3. 当赠送礼包为未领取，按钮正常显示
     */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GiftHolder holder;
		// A null convertView means no row can be recycled, so a new one is inflated and its
		// widgets are looked up once; recycled rows reuse the holder from their tag.
		if(convertView == null){
			convertView = ReflectResource.getInstance(mContext).getLayoutView("yx425_item_dialog_gift");

			holder = new GiftHolder();
			holder.titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_bag_title");
			holder.surplusView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_bag_surplus");
			holder.contentView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_bag_text");
			holder.timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_bag_time");
			holder.getButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_bag_get");
			convertView.setTag(holder);
		}else{
			holder = (GiftHolder) convertView.getTag();
		}
		
		GameGift gift = gifts.get(position);
		holder.titleView.setText(gift.getGift_name());
		// Remaining stock as a whole percent, using float division and then truncation: 37 left of
		// 120 gives 30.83, which shows as 30%.
		int percent = (int)(((float)gift.getGift_number() / gift.getGift_total()) * 100);
		holder.surplusView.setText(percent + "%");
		holder.contentView.setText(gift.getGift_content());
        //设置礼包领取截止时间
		holder.timeView.setText("截止日期：" + gift.getGift_etime());
		// Claimed takes priority over exhausted, so a gift the user already holds shows as claimed
		// even when its stock is 0.
		if(gift.isHad_get()){
			holder.getButton.setText("已领取");
			holder.getButton.setEnabled(false);
			holder.getButton.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_nickname_et"));
		}else{
			if(gift.getGift_number() == 0){
				holder.getButton.setText("已领完");
				holder.getButton.setEnabled(false);
				holder.getButton.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_nickname_et"));
			}else{
				holder.getButton.setText("领取");
				holder.getButton.setEnabled(true);
				// A recycled row may still carry the grey background of a claimed or empty gift.
				holder.getButton.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_btn_primary"));
			}
		}
		// Final copy so the callback can update this row's button after the request returns; the
		// callback also uses the position captured at bind time.
		final GiftHolder boundHolder = holder;
		
		holder.getButton.setOnClickListener(new View.OnClickListener(){
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
                //显示加载对话框
				DialogManager.getInstance().showLoadingDialog(mContext, "正在领取...");
                //如果网络请求不为空，则取消之前的网络请求
				if(giftRequest != null){
					giftRequest.cancelTask();
				}
                //初始化网络请求对象
				giftRequest = new GiftKeyTask(mContext);
                //请求领取礼包key
				giftRequest.requestGiftKey(LoginManager.getUserInfo().getUserName(), gifts.get(position).getGift_id() + "",
                        LoginManager.getUserInfo().getTele(), new ActionCallBack() {
					{
						if (Boolean.FALSE) {
							System.out.println(AntilazyLoad.class);
						}
					}

					@Override
					public void onActionResult(int state, Object data) {
                        //关闭加载对话框
						DialogManager.getInstance().dismissLoadingDialog();
						// Only state 1 is handled; any other state just closes the loading dialog
						// and leaves the row clickable.
						if(state == 1){
                            //领取成功后，将对应礼包设置为已领取状态
							gifts.get(position).setHad_get(true);
							boundHolder.getButton.setText("已领取");
							boundHolder.getButton.setEnabled(false);
							boundHolder.getButton.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_personal_nickname_et"));
                            //获取礼包码并显示在界面中
                            String gift_key = ((GiftKeyResponse)data).getData().getGift_key();
							DialogManager.getInstance().showGiftKeyDialog(mContext, gift_key);
						}
					}
				});
			}
			
		});
		return convertView;
	}
	
	public class GiftHolder{
		TextView titleView;
		TextView surplusView;
		TextView contentView;
		TextView timeView;
		Button getButton;

		public GiftHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}
}
