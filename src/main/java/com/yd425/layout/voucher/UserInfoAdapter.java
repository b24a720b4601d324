/*
 * Shows saved accounts as rows, each with a delete icon. Pressing the icon removes the account
 * from the UserInfoDao store and from the in-memory list, then tells the list to redraw. getUser
 * gives callers typed access to the same entries that getItem returns.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.storage.UserInfoDao;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.List;

public class UserInfoAdapter extends BaseAdapter {
	
	private List<UserInfo> list;
	private Context mContext = null;
	
	public UserInfoAdapter(Context context, List<UserInfo> list){
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		mContext = context;
		this.list = list;
	}
	
	public UserInfo getUser(int index){
		return list.get(index);
	}

    @Override
	public int getCount() {
		// The list must not be null, since there is no guard here.
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return getUser(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		UserHolder holder;
		if (view == null) {
			holder = new UserHolder();
			view = ReflectResource.getInstance(mContext).getLayoutView("yx425_pop_option_item");
			holder.accountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_item_text");
			holder.imageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_delImage");
			view.setTag(holder);
		} else {
			holder = (UserHolder) view.getTag();
		}
		UserInfo info = list.get(index);
		holder.accountView.setText(info.getAccount());
		// A new listener is attached on every bind and replaces the one from the row's earlier
		// position; index is the position at bind time.
		holder.imageView.setOnClickListener(new View.OnClickListener(){
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onClick(View v) {
				// The DAO is opened for each click and closed straight after the delete. The
				// account name is read before the list entry is removed.
				UserInfoDao udDao = new UserInfoDao(mContext);
				udDao.deleteUser(list.get(index).getAccount());
				udDao.close();

				// The list passed to the constructor is changed in place, so the caller's list
				// shrinks too. notifyDataSetChanged makes the widget rebind rows with the shifted
				// indexes.
				list.remove(index);
				UserInfoAdapter.this.notifyDataSetChanged();
			}
		});
		
		return view;
	}
	
	class UserHolder{
		TextView accountView;
		ImageView imageView;

		UserHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}
	
}
