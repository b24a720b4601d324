/*
 * Lists user names with a check image on the selected one. The adapter only reflects each
 * UserName's isSelect flag. Nothing here handles clicks, so changing the selection means updating
 * those flags and refreshing the list elsewhere.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.UserName;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class UserNameAdapter extends BaseAdapter {

	private ArrayList<UserName> names;
	private Context mContext;
	
	public UserNameAdapter(Context c, ArrayList<UserName> names){
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.mContext = c;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The list must not be null, since there is no guard here.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserNameHolder holder;
		if(convertView == null){
			convertView = ReflectResource.getInstance(mContext).getLayoutView("yx425_item_dialog_select_name");

			holder = new UserNameHolder();
			holder.checkView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_checkbox_username");
			holder.nameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_username");
			convertView.setTag(holder);
		}else{
			holder = (UserNameHolder) convertView.getTag();
		}
		// The row layout and its two widgets are looked up only when the row is inflated; this
		// step only rebinds data.
		UserName name = names.get(position);
		holder.nameView.setText(name.getUsername());
		// isSelect is compared with the string "1"; any other value, such as "0", shows the
		// unchecked image. Both branches set the image, so a recycled row does not keep a stale
		// check.
		if(name.getIsSelect().equals("1")){
			holder.checkView.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_recharge_choose_press"));
		}else{
			holder.checkView.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("yx425_recharge_choose"));
		}
		return convertView;
	}
	
	
	/**
	 * Caches the check image and name text of one row; it is created only when a row is inflated.
	 */
	public class UserNameHolder{
		ImageView checkView;
		TextView nameView;

		public UserNameHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}

}
