/*
 * Loads another user's profile and converts the server response into a PersonalInfo for the
 * caller. loadOtherUserInfo stores the callback and starts a fresh PersonalInfo. It then cancels
 * any pending request and runs a NetworkRequestTask. In that task, doInBackground fetches a
 * UserOtherInfoResult, and onResponse copies its fields, with defaults for missing ones, into the
 * shared PersonalInfo before reporting code 1. Any failure reports code 2 with null.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.base.BaseControl;
import com.yd425.layout.base.NetworkRequestTask;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.response.UserOtherInfoResult;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.DeviceUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class OtherUserInfoLoader extends BaseControl{
	private NetworkRequestTask requestTask;
	/**
	 * Replaced on every load and filled only in onResponse, so a caller should use the object
	 * handed to the callback rather than assume this one is complete earlier.
	 */
	private PersonalInfo mPersonalInfo;
	
	private ActionCallBack callBack;
	public OtherUserInfoLoader(Context context){
		super(context);
		// 引用补丁类，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	/**
	 * Skips both a null task and a finished one, so repeated or early calls are harmless.
	 */
	public void cancelTask(){
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
	}
	
	/**
	 * 加载用户的个人信息
	 */
	public void loadOtherUserInfo(final String userId, ActionCallBack callBack){
		this.callBack = callBack;
		// A new object per call keeps values from a previous user out of this result, for example
		// an image URL that the new response omits.
		mPersonalInfo = new PersonalInfo();
		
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
				UserOtherInfoResult result = null;
				try {
					// The third argument is passed as an empty string. Any exception becomes a
					// RequestException with a retry message.
					result = ApiRequests.getUserInfoOther(UserOtherInfoResult.class, userId, "");
				} catch (Exception e) {
					throw new RequestException("网络请求失败，请稍后重试");
				}
				return result;
			}

			@Override
			public void onResponse(int responseCode, String responseMsg,
					Object result) {
				if (responseCode == 1) {
					UserOtherInfoResult userInfoBean = (UserOtherInfoResult) result;
					// Only state "1" with a non-null body fills the PersonalInfo; every other case
					// reaches one of the code-2 branches below.
					if (userInfoBean != null && userInfoBean.getState().equals("1")) {
						String name = userInfoBean.getOther_nickname();
						// An empty or null nickname is replaced by a fixed placeholder name, so
						// the caller always receives a non-empty display name.
						if(TextUtils.isEmpty(name)) name = "425玩家昵称";
						String localId = userInfoBean.getOther_localid();
						// An empty local id defaults to "1-1-1".
						if(TextUtils.isEmpty(localId)) localId = "1-1-1";
						String localImg = userInfoBean.getOther_image();
						// An image value of "0" is skipped, which leaves the image URL unset on
						// the new PersonalInfo. Any other value, including null, is copied as is.
						if(!"0".equals(localImg)){
							mPersonalInfo.setImageUrl(localImg);
						}
						mPersonalInfo.setUserIName(name);
						mPersonalInfo.setCityiId(localId);
						// The remaining fields are copied without defaults, so they may be null or
						// empty in the result.
						mPersonalInfo.setAddress(userInfoBean.getOther_address());
						mPersonalInfo.setBirthday(userInfoBean.getOther_birthday());
						mPersonalInfo.setPhone(userInfoBean.getOther_phone());
						mPersonalInfo.setRealName(userInfoBean.getOther_realname());
						mPersonalInfo.setProvince(userInfoBean.getOther_province());
						mPersonalInfo.setCity(userInfoBean.getOther_city());
						mPersonalInfo.setZone(userInfoBean.getOther_zone());
						mPersonalInfo.setEmail(userInfoBean.getOther_email());
						if(OtherUserInfoLoader.this.callBack!=null){
							OtherUserInfoLoader.this.callBack.onActionResult(1, mPersonalInfo);
						}
					} else {
						if(OtherUserInfoLoader.this.callBack!=null){
							OtherUserInfoLoader.this.callBack.onActionResult(2, null);
						}
					}
				} else {
					if(OtherUserInfoLoader.this.callBack!=null){
						OtherUserInfoLoader.this.callBack.onActionResult(2, null);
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
