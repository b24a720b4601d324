/*
 * Binds a list of PayVoucher items to list rows, one voucher per row. getView inflates a row
 * layout by name, keeps its text views in a ViewHolder stored as the view tag, and reuses them
 * when a row is recycled. Each row shows name, scope, amount, expiry day, an hours-left hint
 * within 72 hours, usable state and minimum spend.
 */
package com.yd425.layout.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.yd425.layout.bean.PayVoucher;
import com.yd425.layout.util.IoUtils;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * Description: 代金券列表Adapter
 */
public class VoucherAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list, used as passed; it must be non-null, since getCount and getView read it
     * directly.
     */
    private ArrayList<PayVoucher> vouchers;

    public VoucherAdapter(Context mContext, ArrayList<PayVoucher> vouchers) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        this.mContext = mContext;
        this.vouchers = vouchers;
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int i) {
        return vouchers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means a new row, so the layout is inflated and each field looked up once;
        // recycled rows take the holder from the tag.
        if (view == null) {
            view = ReflectResource.getInstance(mContext).getLayoutView("yx425_view_voucher_item_new");
            holder = new ViewHolder();
            holder.name = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_tv_voucher_name");
            holder.date = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_tv_voucher_date");
            holder.dateHint = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_tv_date_hint2");
            holder.storeMsg = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_voucher_view_store_msg");
            holder.amount = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_voucher_view_amount");
            holder.minRequest = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_voucher_view_minrequest");
            //加载是否已用的标记
            holder.usingState = (TextView) ReflectResource.getInstance(mContext).getWidgetView(view, "yx425_iv_using_state");
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PayVoucher voucher = vouchers.get(i);
        holder.name.setText(voucher.getType_name());
        holder.storeMsg.setText("适用范围:" + voucher.getType_sid());
        holder.amount.setText("￥" + voucher.getType_amount());
        //设置过期时间
        long timeLeft = Long.valueOf(voucher.getType_etime()) * 1000 - System.currentTimeMillis();
        // type_etime is in epoch seconds, so it is multiplied by 1000 before comparing with
        // currentTimeMillis; Long.valueOf throws NumberFormatException if it is not numeric.
        holder.date.setText(IoUtils.formatDayFromSeconds(Long.valueOf(voucher.getType_etime())) + "到期");
        //超出72小时，无需显示
        if (timeLeft > IoUtils.hoursToMillis(72)) {
            // Hint visibility is set in every branch because recycled rows keep the last voucher's
            // state.
            holder.dateHint.setVisibility(View.GONE);
        } else if (timeLeft > 0) {
            // Integer division drops the partial hour and +1 rounds up: 5 h 30 min left gives 5 +
            // 1 = 6 hours.
            long hours = timeLeft / IoUtils.hoursToMillis(1) + 1;
            holder.dateHint.setVisibility(View.VISIBLE);
            holder.dateHint.setText("(仅剩:" + String.valueOf(hours) + "小时)");
        } else {
            //已过期，不显示（复用的行可能还显示着别的代金券的提示）
            holder.dateHint.setVisibility(View.GONE);
        }
        //已用标记设置
        if (voucher.getUsing().equals("0")) {
            // A using value of "0" shows usable and any other value shows unusable; equals is
            // called on getUsing's result, so it must be non-null.
            holder.usingState.setText("可用");
        } else {
            holder.usingState.setText("不可用");
        }
        //是否有金额门槛
        if ("0".equals(voucher.getType_Minimum())) {
            // A minimum of "0" means no spend threshold; any other value reads 满X使用, usable from X
            // upward.
            holder.minRequest.setText("无金额门槛");
        } else {
            holder.minRequest.setText("满" + voucher.getType_Minimum() + "使用");
        }
        return view;
    }

    /**
     * Holds one row's views so that recycled rows skip the lookups by name.
     */
    public class ViewHolder {
        TextView name;
        TextView date;
        TextView dateHint;
        TextView storeMsg;
        TextView usingState;
        TextView amount;
        TextView minRequest;

        public ViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }
    }
}
