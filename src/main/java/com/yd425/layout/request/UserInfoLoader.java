/*
 * Builds one PersonalInfo for a user by chaining four requests, each started from the previous
 * step's callback. The order is security info, then coin balance through BalanceTask, then other
 * profile details, then the voucher list. Each step copies its fields into mPersonalInfo, and the
 * last step hands that object to the caller with code 1. A failure in the security, profile or
 * voucher step ends the chain with code 2 and null. A failed balance step only sets the balance to
 * 0 and lets the chain go on. loadUserInfo starts the chain, and cancelAll stops whichever step's
 * loader exists.
 */
package com.yd425.layout.request;

import android.content.Context;

import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.bean.response.LBBalanceResponse;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.callback.function.ActionCallBack;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

public class UserInfoLoader extends BaseControl {

	/**
	 * One loader per step. Each is kept so that cancelAll can reach it, and it is replaced when
	 * its step starts again.
	 */
	private OtherUserInfoLoader personalInfoTask;
	private SecurityInfoLoader securityInfoTask;
	private BalanceTask balanceTask;
	private VoucherListLoader mGetVoucherListControl;
	
	/**
	 * The caller's callback for the current chain; it gets exactly one final result, code 1 with
	 * mPersonalInfo or code 2 with null.
	 */
	private ActionCallBack callback;
	
	/**
	 * Kept so that later steps can read getUserName() as the user id when they start.
	 */
	private UserInfo userInfo;
	/**
	 * The object being filled step by step; it is recreated on every loadUserInfo call, so each
	 * chain starts from an empty PersonalInfo.
	 */
	private PersonalInfo mPersonalInfo;
	
	public UserInfoLoader(Context context) {
		super(context);
		// Never runs; only references the patch loader class
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	/**
	 * Null checks cover loaders for steps the chain has not reached yet, for example before the
	 * first balance request exists.
	 */
	public void cancelAll(){
		if(securityInfoTask != null){
			securityInfoTask.cancelTask();
		}
		if (balanceTask != null) {
			balanceTask.cancelTask();
		}
		if(personalInfoTask != null){
			personalInfoTask.cancelTask();
		}
		if (mGetVoucherListControl != null) {
			mGetVoucherListControl.cancelTask();
		}
	}
	
	public void loadUserInfo(UserInfo userInfo,ActionCallBack callback){
		this.userInfo = userInfo;
		this.callback = callback;
		this.mPersonalInfo = new PersonalInfo();
		// String.valueOf turns a null user name into the text "null" instead of throwing.
		this.mPersonalInfo.setUsername(String.valueOf(userInfo.getUserName()));
		// An earlier chain is cancelled at whichever step it is, so it writes nothing into this one.
		cancelAll();
		securityInfoTask = new SecurityInfoLoader(mContext);
		securityInfoTask.loadUserInfo(userInfo, securityInfoCallBack);
	}
	
	/**
	 * Step one, created as a field initializer like the other step callbacks, so it exists before
	 * any load starts. Code 1 copies the account, level, password, identity and service fields,
	 * then starts the balance step; any other code ends the chain.
	 */
	private ActionCallBack securityInfoCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
		
		@Override
		public void onActionResult(int resultCode, Object result) {
			if (resultCode == 1) {
				PersonalInfo info = (PersonalInfo)result;
				
				mPersonalInfo.setBindPhone(info.getBindPhone());
				mPersonalInfo.setIntegral(info.getIntegral());
				mPersonalInfo.setExperience(info.getExperience());
				mPersonalInfo.setVipLevle(info.getVipLevle());
				mPersonalInfo.setNextLevlePoints(info.getNextLevlePoints());
				mPersonalInfo.setRankImage(info.getRankImage());
				mPersonalInfo.setPassword(info.getPassword());
				
				mPersonalInfo.setiName(info.getiName());
				mPersonalInfo.setIdcard(info.getIdcard());
				mPersonalInfo.setServiceQQ(info.getServiceQQ());
				
				// The previous balance loader is cancelled before replacement, so only the newest
				// balance reply is tracked.
				if(balanceTask != null){
					balanceTask.cancelTask();
				}
				balanceTask = new BalanceTask(mContext);
				balanceTask.loadBalance(userInfo.getUserName(), getLBInfoCallBack);
			}else{
				if(callback != null){
					callback.onActionResult(2, null);
				}
			}
		}
	};
	
	/**
	 * Step two never fails the chain. Code 1 stores the coin value from the LBBalanceResponse, any
	 * other code stores 0, and either way the profile step starts next.
	 */
	private ActionCallBack getLBInfoCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
		
		@Override
		public void onActionResult(int resultCode, Object result) {
			if (resultCode == 1) {
				// BalanceTask passes the whole response on success, which is why the cast here is
				// to LBBalanceResponse rather than to its data.
				LBBalanceResponse response = (LBBalanceResponse)result;
				mPersonalInfo.setLbBalance(response.getCoin());
			}else{
				mPersonalInfo.setLbBalance(0);
			}

			if(personalInfoTask != null){
				personalInfoTask.cancelTask();
			}
			personalInfoTask = new OtherUserInfoLoader(mContext);
			personalInfoTask.loadOtherUserInfo(userInfo.getUserName(), personalDetailCallBack);
		}
	};
	
	/**
	 * Step three: code 1 copies avatar, name, location, birthday and contact fields and then
	 * requests vouchers; any other code ends the chain with code 2.
	 */
	private ActionCallBack personalDetailCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
		
		@Override
		public void onActionResult(int resultCode, Object result) {
			if (resultCode == 1) {
				PersonalInfo info = (PersonalInfo)result;
				
				mPersonalInfo.setImageUrl(info.getImageUrl());
				mPersonalInfo.setUserIName(info.getUserIName());
				mPersonalInfo.setCityiId(info.getCityiId());
				mPersonalInfo.setAddress(info.getAddress());
				mPersonalInfo.setBirthday(info.getBirthday());
				
				mPersonalInfo.setPhone(info.getPhone());
				mPersonalInfo.setRealName(info.getRealName());
				mPersonalInfo.setProvince(info.getProvince());
				mPersonalInfo.setCity(info.getCity());
				mPersonalInfo.setZone(info.getZone());
				mPersonalInfo.setEmail(info.getEmail());
				
				if(mGetVoucherListControl != null){
					mGetVoucherListControl.cancelTask();
				}
				mGetVoucherListControl = new VoucherListLoader(mContext);
				// Passes an empty string as the first argument and the user name as the second.
				mGetVoucherListControl.loadVouchers("",userInfo.getUserName(), getVoucherCallBack);
			}else{
				if (callback != null) {
					callback.onActionResult(2, null);
				}
			}
		}
	};
	
	/**
	 * Step four finishes the chain: code 1 stores the voucher list and delivers the completed
	 * PersonalInfo, and any other code reports code 2 with null.
	 */
	private ActionCallBack getVoucherCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
		
		@Override
		public void onActionResult(int resultCode, Object result) {
			if (resultCode == 1) {
				// A null result is stored as a null list, not an empty one, so readers of the
				// voucher list must allow null.
				ArrayList vouchers = result == null ?null:(ArrayList)result;
				mPersonalInfo.setVoucherList(vouchers);
				if (callback != null) {
					callback.onActionResult(1, mPersonalInfo);
				}
			}else{
				if (callback != null) {
					callback.onActionResult(2, null);
				}
			}
		}
	};

}
