/*
 * Lists the gifts the user already holds, each with a game logo, name, key and expiry date, and a
 * button that copies the key to the clipboard. Logos load asynchronously through an ImageLoader,
 * and rows are recycled through an OwnGiftHolder tag. The key shown and the key copied come from
 * the same getter at bind time.
 */
package com.yd425.layout.voucher;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.UserOwnGift;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class UserOwnGiftAdapter extends BaseAdapter {

	private ArrayList<UserOwnGift> gifts;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	public UserOwnGiftAdapter( ArrayList<UserOwnGift> gifts , Context c){
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.gifts = gifts;
		this.mContext = c;
		// The loader is requested with LIFO order, so logos requested most recently load first
		// while scrolling.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}
	
	@Override
	public int getCount() {
		// The list must not be null, since there is no guard here.
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OwnGiftHolder holder;
		if(convertView == null){
			convertView = ReflectResource.getInstance(mContext).getLayoutView("yx425_view_gift_item");

			holder = new OwnGiftHolder();
			holder.logoView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_iv_game_logo");
			holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_gift_name");
			holder.keyView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_giftkey");
			holder.dateView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_date");
			holder.copyButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_btn_copy");
			convertView.setTag(holder);
		}else{
			holder = (OwnGiftHolder) convertView.getTag();
		}
		UserOwnGift gift = gifts.get(position);
		// Runs on every bind, so a recycled row's logo is switched to this gift's image and not
		// left showing the earlier one.
		mImageLoader.loadImage(gift.getGame_log(), holder.logoView, true);
		holder.nameView.setText(gift.getGift_name());
		// The "激活码:" prefix goes only on the displayed text; the copy button uses the bare key.
		holder.keyView.setText("激活码:" + gift.getGift_key());
		holder.dateView.setText("截止日期:" + gift.getGift_etime());
		// Captured per bind, so a click copies this row's key and not one from an earlier binding
		// of the recycled button.
		final String key = gift.getGift_key();
		holder.copyButton.setOnClickListener(new View.OnClickListener(){
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// Puts the key on the system clipboard as plain text, replacing whatever was there
				// before.
				clipboard.setText(key);
				// Confirms the copy with a short toast, since the clipboard change cannot be seen
				// on screen.
				ToastUtil.showToast(mContext, "(425)礼包码已复制到剪切板", Toast.LENGTH_SHORT);
			}
			
		});
		return convertView;
	}
	
	
	public class OwnGiftHolder{
		ImageView logoView;
		TextView nameView;
		TextView keyView;
		TextView dateView;
		Button copyButton;

		public OwnGiftHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}

}
