/*
 * Builds a PersonalInfo holding two balances by running two loads one after the other, and reports
 * it once both have answered. loadPersonalInfo starts a BalanceTask; its callback stores the first
 * balance and only then starts a BalanceLoader. That loader's callback stores the second balance
 * and delivers the shared mPersonalInfo with code 1. Because the second load starts from the first
 * one's callback, the caller hears nothing until both have finished.
 */
package com.yd425.layout.request;

import android.content.Context;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.response.LBBalanceResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.ylwl.fixpatch.AntilazyLoad;

public class PersonalInfoLoader extends BaseControl {

	private BalanceLoader zslbBalanceTask;
	private BalanceTask lbBalanceTask;

	/**
	 * Created fresh on each loadPersonalInfo call and filled in by the two callbacks in turn,
	 * before being handed to the caller.
	 */
	private PersonalInfo mPersonalInfo;

	private ActionCallBack callback;

	private String userName;

	public PersonalInfoLoader(Context context) {
		super(context);
		// Never executes; only keeps a reference to AntilazyLoad
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	public void cancelRequest() {
		if (lbBalanceTask != null) {
			lbBalanceTask.cancelTask();
		}
		if (zslbBalanceTask != null) {
			zslbBalanceTask.cancelTask();
		}
	}

	public void loadPersonalInfo(String userName,ActionCallBack callback) {
		this.userName = userName;
		this.callback = callback;
		mPersonalInfo = new PersonalInfo();
		// Both loads of an earlier call are cancelled, so neither reports into this one.
		cancelRequest();
		lbBalanceTask = new BalanceTask(mContext);
		lbBalanceTask.loadBalance(this.userName, getLBInfoCallBack);
		
	}

	private ActionCallBack getLBInfoCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}

		@Override
		public void onActionResult(int result, Object data) {
			if (result == 1) {
				LBBalanceResponse rep = (LBBalanceResponse) data;
				// The first balance is stored as -1 when coinstate is "0", as -2 when the load
				// failed, and as the coin value otherwise.
				if (rep.getCoinstate().equals("0")) {
					mPersonalInfo.setLbBalance(-1);
				} else {
					mPersonalInfo.setLbBalance(rep.getCoin());
				}
			} else {
				mPersonalInfo.setLbBalance(-2);
			}
			// Cancels any second load still pending from an earlier round before replacing it, so
			// only one BalanceLoader is active at a time.
			if (zslbBalanceTask != null) {
				zslbBalanceTask.cancelTask();
			}
			zslbBalanceTask = new BalanceLoader(mContext);
			zslbBalanceTask.loadBalance(userName, zslbCallBack);
		}
	};

	private ActionCallBack zslbCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}

		@Override
		public void onActionResult(int result, Object data) {
			if (result == 1) {
				LBBalanceResponse rep = (LBBalanceResponse) data;
				if (rep.getCoinstate().equals("0")) {
					mPersonalInfo.setZslbBalance(-1);
				} else {
					mPersonalInfo.setZslbBalance(rep.getCoin());
				}
			} else {
				// A failed second load stores 0 rather than a negative marker like the one used
				// for the first balance.
				mPersonalInfo.setZslbBalance(0);
			}
			// Code 1 is always sent, even when a load failed; the stored balance values carry the
			// individual outcomes.
			if (callback != null) {
				callback.onActionResult(1, mPersonalInfo);
			}
		}
	};
}
