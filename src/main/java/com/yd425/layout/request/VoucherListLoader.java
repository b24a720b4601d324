/*
 * Fetches the vouchers available for a server number and user name. loadVouchers cancels any
 * pending task, then runs a NetworkRequestTask. When a callback is given, onResponse passes it the
 * voucher data with code 1. With no callback, it instead shows a floating tip counting the
 * vouchers. Failed requests still report code 1, but with null data.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.VoucherResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 代金券使用的返回数据加载器
 *
 */
public class VoucherListLoader extends BaseControl {
	private NetworkRequestTask requestTask;
	private ActionCallBack callBack;
	public VoucherListLoader(Context context) {
		super(context);
		// 引用补丁类，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	/**
	 * Acts only on an existing, unfinished task, so it is safe to call before the first load.
	 */
	public void cancelTask(){
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
	}
	
	/**
	 * 加载代金券列表
	 */
	public void loadVouchers(final String serverNum, final String userName, ActionCallBack callBack){
		// May be null. onResponse then takes the tip branch instead of notifying anyone.
		this.callBack = callBack;
		
		cancelTask();
		requestTask = new NetworkRequestTask(mContext, new RequestCallBack() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onPreExecute() {
				
			}

			@Override
			public Object doInBackground() throws RequestException {
				VoucherResponse voucher = null;
				try {
					// Any exception from the call is turned into a RequestException carrying a
					// fixed message.
					voucher = ApiRequests.getVoucher(VoucherResponse.class, serverNum, userName);
				} catch (Exception e) {
					throw new RequestException("代金券列表获取失败, 请稍后重试!");
				}
				return voucher;
			}

			@Override
			public void onResponse(int responseCode, String responseMsg,
					Object result) {
				if (responseCode == 1) {
					VoucherResponse voucher = (VoucherResponse) result;
					if (voucher != null && voucher.getState().equals("1")) {
						
						// The callback receives only the list from getData(), not the whole
						// response.
						if(VoucherListLoader.this.callBack!=null){
							VoucherListLoader.this.callBack.onActionResult(1, voucher.getData());
						} else if(voucher.getData().size()>=1){
							FloatWindowManager.getInstance().showTipView(mContext, 
									"您有" + voucher.getData().size() + "张代币券");
						}
					} else {
						if(VoucherListLoader.this.callBack!=null){
							// Failure keeps code 1 and passes null, so the callback tells this
							// case apart from success by the null data.
							VoucherListLoader.this.callBack.onActionResult(1, null);
						}
					}
				} else {
					if(VoucherListLoader.this.callBack!=null){
						VoucherListLoader.this.callBack.onActionResult(1, null);
					}
				}
			}
		});
		
		if(DeviceUtil.canExecuteOnExecutor()){
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			requestTask.execute();
		}
	}
}
