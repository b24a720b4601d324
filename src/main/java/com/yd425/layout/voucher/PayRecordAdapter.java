/*
 * Lists payment records, one row per PayRecord, showing its order id, finish time, bank field and
 * amount. Rows are inflated by layout name through ReflectResource, and their four TextViews are
 * cached in a RecordHolder tag. Scrolling therefore only rebinds text, and the lookups happen once
 * per row view.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.PayRecord;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {

	private ArrayList<PayRecord> records;
	private Context mContext;
	
	public PayRecordAdapter(ArrayList<PayRecord> records , Context c){
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		this.records = records;
		this.mContext = c;
	}
	
	@Override
	public int getCount() {
		// The list must not be null, since there is no guard here.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		if(convertView == null){
			convertView = ReflectResource.getInstance(mContext).getLayoutView("yx425_item_dialog_pay_record");

			holder = new RecordHolder();
			holder.orderIdView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_orderid");
			holder.orderTimeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_order_time");
			holder.orderTypeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_order_type");
			holder.orderAmountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "yx425_tv_order_amount");
			convertView.setTag(holder);
		}else{
			// A recycled row already carries its RecordHolder, so no widget lookup is needed.
			holder = (RecordHolder) convertView.getTag(); 
		}
		PayRecord record = records.get(position);
		
		// Set on every bind: the order id becomes selectable so it can be copied, and ids longer
		// than the row are ellipsized as a marquee.
		holder.orderIdView.setTextIsSelectable(true);
		holder.orderIdView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		holder.orderIdView.setText(record.getRecharge_pidOrder());
		holder.orderTimeView.setText(record.getRecharge_finishTime());
		holder.orderTypeView.setText(record.getRecharge_bank());
		holder.orderAmountView.setText(record.getRecharge_amount());
		
		return convertView; 
	}
	
	/**
	 * Caches the four text widgets of one row; it is created only when a row is inflated.
	 */
	public class RecordHolder{
		TextView orderIdView;
		TextView orderTimeView;
		TextView orderTypeView;
		TextView orderAmountView;

		public RecordHolder(){
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
	}

}
