/*
 * Fetches a user's account details by user name and password on a background task and copies them
 * into a PersonalInfo that the callback receives with result 1. loadUserInfo cancels any
 * unfinished earlier request before building a new one, so requestTask only ever holds the newest
 * request. Every failure path shows a toast, preferring the server's message, and then reports 2
 * with null. If no callback is set and the account is not ID-verified, an ID card prompt dialog is
 * shown instead of any result.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.bean.response.UserInfoResult;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class SecurityInfoLoader extends BaseControl {
	private NetworkRequestTask requestTask;
	private UserInfo userInfo;
	/**
	 * Created on the first load and reused afterwards, so fields from an earlier successful
	 * response stay until a later success overwrites them.
	 */
	private PersonalInfo mPersonalInfo;

	private ActionCallBack callBack;
	public SecurityInfoLoader(Context context) {
		super(context);
		// 引用补丁类，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	public void cancelTask(){
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
	}
	
	/**
	 * 加载用户的个人信息
	 * @param info：userName和password参数必须有值
	 */
	public void loadUserInfo(final UserInfo info, ActionCallBack callBack){
		SecurityInfoLoader.this.userInfo = info;
		this.callBack = callBack;
		if(mPersonalInfo==null){
			mPersonalInfo = new PersonalInfo();
		}
		// The password comes from the caller's UserInfo, not from the server, and is set before
		// the request starts, so it is updated even when the request fails.
		mPersonalInfo.setPassword(info.getPassword());
		
		// The earlier request is cancelled before requestTask is replaced, because afterwards it
		// can no longer be reached.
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
				// An API exception becomes a RequestException with a fixed message. A null result
				// is returned as is, and onResponse treats it as a failure.
				UserInfoResult accountResult = null;
				try {
					accountResult = ApiRequests.getUserInfo(UserInfoResult.class,
							info.getUserName(), info.getPassword());
				} catch (Exception e) {
					throw new RequestException("数据加载失败");
				}
				return accountResult;
			}

			@Override
			public void onResponse(int responseCode, String responseMsg,
					Object result) {
				// Code 1 means only that the request completed. Success also needs the response's
				// own state to be "1".
				if (responseCode == 1) {
					UserInfoResult accountResult = (UserInfoResult) result;
					if (accountResult != null && accountResult.getState().equals("1")) {
						String phone = accountResult.getUser_phone();
			            String nickName = accountResult.getUser_name();
			            String integral = accountResult.getIntegral();
			            String experience = accountResult.getExperience();
			            String rank = accountResult.getUser_rank();
			            String nextLevel = accountResult.getMax_points();
			            String rankImg = accountResult.getRank_image();
			            String trueName = accountResult.getUser_iname();
			            String idCard = accountResult.getUser_idcard();
			            // This flag is stored in PersonalInfo and also decides whether the ID
			            // prompt is shown.
			            boolean isIDVerified = accountResult.isIdVerified();
			            String qq = accountResult.getServiceQQ();
			            
						mPersonalInfo.setUsername(nickName);
						mPersonalInfo.setBindPhone(phone);
						mPersonalInfo.setIntegral(integral);
						mPersonalInfo.setExperience(experience);
						mPersonalInfo.setVipLevle(rank);
						mPersonalInfo.setNextLevlePoints(nextLevel);
						mPersonalInfo.setRankImage(rankImg);
						mPersonalInfo.setIdVerified(isIDVerified);
						mPersonalInfo.setiName(trueName);
						mPersonalInfo.setIdcard(idCard);
						mPersonalInfo.setServiceQQ(qq);
						// When a callback is present, the ID card dialog is never shown. The
						// dialog takes its user name from LoginManager's stored user, not from the
						// info passed in.
						if(callBack!=null){
							callBack.onActionResult(1, mPersonalInfo);
						}else if(!isIDVerified){
				        	DialogManager.getInstance().showIdCardPromptDialog(mContext,
									false, null, LoginManager.getUserInfo().getUserName());
						}
					} else {
						if(TextUtils.isEmpty(responseMsg)){
							ToastUtil.showToast(mContext, "(425)数据加载失败， 请重试！", Toast.LENGTH_SHORT);
						}else{
							ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
						}
						if(callBack!=null){
							callBack.onActionResult(2, null);
						}
					}
				} else {
					// A transport failure gets the same toast and result 2 as a server-side
					// rejection.
					if(TextUtils.isEmpty(responseMsg)){
						ToastUtil.showToast(mContext, "(425)数据加载失败， 请重试！", Toast.LENGTH_SHORT);
					}else{
						ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
					}
					if(callBack!=null){
						callBack.onActionResult(2, null);
					}
				}
			}
		});
		// canExecuteOnExecutor is true from API 11 on. The thread pool then runs this request
		// beside other AsyncTasks.
		if(DeviceUtil.canExecuteOnExecutor()){
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			requestTask.execute();
		}
	}

}
