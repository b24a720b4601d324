/*
 * Logs in in two steps. First ApiRequests.login runs in the background with account and password;
 * when its state is "1", a LoginRequest runs with the returned username and token, and its result
 * arrives in loginCallBack. On success, loginCallBack saves the user to the database, sets
 * LoginManager, shows the float view, stores the account, starts the voucher and security loaders,
 * and notifies both the caller and the global LoginCallBack. A failure in either step dismisses
 * the loading dialog, shows a toast with the server text or a fixed message, and reports 2 plus
 * onLoginFail.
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
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.dialog3.AccountManager;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.request2.LoginRequest;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.storage.UserInfoDao;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class DeepLoginTask extends BaseControl {
	private NetworkRequestTask requestTask;
	private LoginRequest tokenLoginTask;
	/**
	 * Holds the first step's response so loginCallBack can build the saved user from it; each
	 * login call clears it, and while it is null the second step takes the failure path.
	 */
	private LoginResponse loginResponse;
	
	private String userName;
	private String password;

	private ActionCallBack callBack;
	public DeepLoginTask(Context context) {
		super(context);
		// 引用补丁类，永不执行
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Stops both steps; the second step is asked to cancel whenever one has been created, whether
	 * or not the first request is still running.
	 */
	public void cancelTask() {
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
		if (tokenLoginTask != null) {
			tokenLoginTask.cancelTask();
		}
	}

	/**
	 * 先用账号密码登录，成功后再用token完成登录
	 */
	public void login(String userName, String password, ActionCallBack callBack) {
		this.callBack = callBack;
		
		this.userName = userName;
		this.password = password;
		// Cleared before the new request starts, so a late second-step result from an earlier
		// login fails the loginResponse check instead of saving old data.
		loginResponse = null;
		
		// Runs after the fields are set, because the background step reads userName and password
		// from the fields and not from the parameters.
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
			public Object doInBackground()
					throws RequestException {
				LoginResponse loginBean = null;
				try {
					loginBean = ApiRequests.login(LoginResponse.class, DeepLoginTask.this.userName,
							DeepLoginTask.this.password, mContext);
				} catch (Exception e) {
					// Any exception, parse errors included, is replaced by this one message, and
					// its cause is dropped.
					throw new RequestException("登陆异常，请检查网络是否正常，稍后重试！");
				}
				return loginBean;
			}

			@Override
			public void onResponse(int responseCode, String responseMsg,
					Object result) {
				if (responseCode == 1) {
					LoginResponse loginBean = (LoginResponse) result;
					if (loginBean != null && loginBean.getState().equals("1")) {
						// Kept before step two starts, because loginCallBack takes the token, game
						// token, game id and game name from it.
						loginResponse = loginBean;
						
						tokenLoginTask = new LoginRequest(mContext);
						// The loading dialog stays open here; loginCallBack dismisses it once the
						// second step reports back.
						tokenLoginTask.login(loginResponse.getUsername(), loginResponse.getToken(), 
								DeviceUtil.getIMEI(mContext), loginCallBack);
					} else {
						DialogManager.getInstance().dismissLoadingDialog();

						if(TextUtils.isEmpty(responseMsg)){
							ToastUtil.showToast(mContext, "(425)登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
						}else{
							ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
						}
						if(DeepLoginTask.this.callBack!=null){
							DeepLoginTask.this.callBack.onActionResult(2, null);
						}
						if (CallbackHub.getInstance().getLoginCallBack() != null) {
							CallbackHub.getInstance().getLoginCallBack().onLoginFail();
						}
					}
				} else {
					DialogManager.getInstance().dismissLoadingDialog();

					if(TextUtils.isEmpty(responseMsg)){
						ToastUtil.showToast(mContext, "(425)登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
					}else{
						ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
					}
					if(DeepLoginTask.this.callBack!=null){
						DeepLoginTask.this.callBack.onActionResult(2, null);
					}
					if (CallbackHub.getInstance().getLoginCallBack() != null) {
						CallbackHub.getInstance().getLoginCallBack().onLoginFail();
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
	
	/**
	 * Receives the second step's outcome; the code treats param as a LoginResponse on code 1 and
	 * casts it to a String message in every other case.
	 */
	private ActionCallBack loginCallBack = new ActionCallBack() {
		{
			if (Boolean.FALSE) {
				System.out.println(AntilazyLoad.class);
			}
		}
		
		@Override
		public void onActionResult(int resultCode, Object param) {
			DialogManager.getInstance().dismissLoadingDialog();

			// Success also requires step one's response; if that was cleared, even code 1 goes to
			// the else branch.
			if(resultCode==1 && loginResponse!=null){
				LoginResponse loginBean = (LoginResponse) param;
				
				UserInfoDao mDao = new UserInfoDao(mContext);
				UserInfo mInfo = new UserInfo();
				// Account and password come from the typed input, while the username and tokens
				// come from step one's response, not from the second step.
				mInfo.setAccount(userName);
				mInfo.setUserName(loginResponse.getUsername());
				mInfo.setPassword(password);
				mInfo.setToken(loginResponse.getToken());
				mInfo.setGameToken(loginResponse.getGameToken());
				mInfo.setGameId(loginResponse.getGameId19196());
				mInfo.setGameName(loginResponse.getGamename());
				mInfo.setLastLoginTime(System.currentTimeMillis()+"");
				//保存到数据库和登录缓存中
				mDao.saveUser(mInfo);
				if(DeepLoginTask.this.callBack!=null){
					// The caller receives step one's response, and it is notified before
					// LoginManager is updated below.
					DeepLoginTask.this.callBack.onActionResult(1, loginResponse);
				}
				LoginManager.setUserInfo(new UserInfo(mInfo, false));
				// The temporary user carries the second step's username and token instead of the
				// values saved above.
				LoginManager.setTempUserInfo(new UserInfo(loginBean.getUsername(), loginBean.getToken()));
				FloatWindowManager.getInstance().showFloatView(mContext);
				AccountManager.getInstance().saveAccount(mContext, new UserInfo(mInfo, false));
				// These loaders read LoginManager.getUserInfo, so they must stay after
				// setUserInfo.
				new VoucherListLoader(mContext).loadVouchers("", LoginManager.getUserInfo().getUserName(), null);
				new SecurityInfoLoader(mContext).loadUserInfo(LoginManager.getUserInfo(), null);
				
				if (CallbackHub.getInstance().getLoginCallBack() != null) {
					// The game is given only the second step's username and token, never the
					// stored account or password.
					UserInfo info = new UserInfo(loginBean.getUsername(), loginBean.getToken());
					CallbackHub.getInstance().getLoginCallBack().onLoginSuccess(info);
				}
			} else{
				String responseMsg = (String) param;
				if(TextUtils.isEmpty(responseMsg)){
					ToastUtil.showToast(mContext, "(425)登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(mContext, responseMsg, Toast.LENGTH_SHORT);
				}
				if(callBack!=null){
					callBack.onActionResult(2, null);
				}
				if (CallbackHub.getInstance().getLoginCallBack() != null) {
					CallbackHub.getInstance().getLoginCallBack().onLoginFail();
				}
			}
		}
	}; 
}
