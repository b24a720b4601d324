/*
 * Shows one image per PayInfo in a grid row and loads each picture from the entry's image address
 * through an ImageLoader. getView reuses recycled rows through a PayInfoHolder tag and changes
 * only the image source on each bind.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.PayInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class PayInfoAdapter extends BaseAdapter {
	Context context;
	ArrayList<PayInfo> payInfos;
	private ImageLoader mImageLoader;
	
	public PayInfoAdapter(Context context, ArrayList<PayInfo> payInfos) {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.context = context;
		this.payInfos = payInfos;
		// The loader is requested with LIFO order, so the most recently requested images are
		// served first while rows scroll.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of throwing.
		return payInfos == null ? 0 : payInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return payInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayInfoHolder holder;
		if(convertView == null){
			holder = new PayInfoHolder();
			convertView = ReflectResource.getInstance(context).getLayoutView("yx425_item_activity_paycenter_grid");
			holder.imageView = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "yx425_imageView1");
			convertView.setTag(holder);
		}else{
			holder = (PayInfoHolder) convertView.getTag();
		}
		// Runs on every bind, recycled rows included, so the ImageView is pointed at the new
		// entry's image and not left on the old one.
		mImageLoader.loadImage(payInfos.get(position).getPayimg(), holder.imageView, true);
		return convertView;
	}
	
	class PayInfoHolder{
		ImageView imageView;

		PayInfoHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}

}
