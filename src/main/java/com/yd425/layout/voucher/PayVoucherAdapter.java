/*
 * Lists payment vouchers, each with a selection mark, a background highlight and a usage-state
 * label. Each bind sets every visual property for both outcomes (selected or not, label shown or
 * hidden). Rows are recycled, and otherwise a row would keep the previous voucher's look.
 * Selection is only read from each voucher's isSelect field.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.PayVoucher;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class PayVoucherAdapter extends BaseAdapter {

	Context context;
	ArrayList<PayVoucher> vouchers;
	
	public PayVoucherAdapter(Context context , ArrayList<PayVoucher> vouchers){
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.context = context;
		this.vouchers = vouchers;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return vouchers == null ? 0 : vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherHolder holder;
		if(convertView == null){
			holder = new VoucherHolder();
			convertView = ReflectResource.getInstance(context).getLayoutView("yx425_item_activity_paycenter_list");
			holder.imageView = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "yx425_recharge_chit_check");
			holder.nameView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "yx425_recharge_chit_text");
			holder.stateView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "yx425_voucher_state");
			convertView.setTag(holder);
		}else{
			holder = (VoucherHolder) convertView.getTag();
		}
		
		// isSelect is compared with the string "1" and must not be null. A selected voucher gets
		// the grey row background and the pressed check image.
		if(vouchers.get(position).getIsSelect().equals("1")){
			convertView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("yx425_recharge_item_gray"));
			holder.imageView.setImageDrawable(ReflectResource.getInstance(context).getDrawable("yx425_recharge_choose_press"));
		}else{
			holder.imageView.setImageDrawable(ReflectResource.getInstance(context).getDrawable("yx425_recharge_choose"));
			// Resource id 0 clears the background and undoes any grey that this recycled row kept
			// from a selected voucher.
			convertView.setBackgroundResource(0);
		}
		
		// The using field must not be null. "0" hides the label, "1" and "2" each show their own
		// text, and every other value falls through to the last text.
		if(vouchers.get(position).getUsing().equals("0")){
			holder.stateView.setVisibility(View.GONE);
		}else{
			if(vouchers.get(position).getUsing().equals("1")){
				holder.stateView.setText("使用中");
			}else if(vouchers.get(position).getUsing().equals("2")){
				holder.stateView.setText("已失效");
            }else{
				holder.stateView.setText("不可在该区使用");
			}
			// Visibility is restored here because a recycled row may have been hidden for a
			// voucher whose state was "0".
			holder.stateView.setVisibility(View.VISIBLE);
		}
		
		holder.nameView.setText(vouchers.get(position).getType_name());
		
		return convertView;
	}
	
	class VoucherHolder{
		ImageView imageView;
		TextView nameView,stateView;

		VoucherHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}

}
