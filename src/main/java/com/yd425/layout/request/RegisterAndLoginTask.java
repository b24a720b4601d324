/*
 * Registers an account, then confirms the new session with a second request before treating the
 * user as signed in. register stores the inputs, clears loginResponse and starts a
 * NetworkRequestTask. A registration reply with state "1" is kept in loginResponse. Its username
 * and token, with the device IMEI, are then passed to LoginRequest.login, which reports to
 * registerCallBack. registerCallBack saves and publishes the user from the registration reply,
 * while the hub's register hook gets a UserInfo built from the second reply. The loading dialog
 * stays open across both requests and closes on whichever outcome ends the flow.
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

public class RegisterAndLoginTask extends BaseControl {

    private NetworkRequestTask task;
    private ActionCallBack callBack;
    private String userName;
    private String password;
    private String code;
    private String realName;
    private String idCard;
    /**
     * The registration reply of the current attempt. It is reset to null at the start of each
     * register call and read by registerCallBack, whose success branch needs it set.
     */
    private LoginResponse loginResponse;
    /**
     * The second-stage request, created fresh after every successful registration.
     */
    private LoginRequest tokenVerifyTask;


    public RegisterAndLoginTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }


    /**
     * 取消请求
     */
    public void cancelTask() {
        // Only a PENDING or RUNNING registration request is handed to onCancel. The LoginRequest
        // stage is not touched here.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * 注册
     */
    public void register(final String userName, final String userPwd, final String code, final String realName, final String idCard, final boolean flag, final ActionCallBack callBack) {
        this.callBack = callBack;
        this.userName = userName;
        this.password = userPwd;
        this.code = code;
        this.realName = realName;
        this.idCard = idCard;
        // Cleared so that registerCallBack's success branch cannot run until this attempt's
        // registration succeeds.
        loginResponse=null;
        cancelTask();
        task = new NetworkRequestTask(mContext, new RequestCallBack() {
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
                try {
                    // Arguments come from the fields set above, plus flag and the context. Any
                    // exception becomes a RequestException with one fixed message.
                    return ApiRequests.register(LoginResponse.class, RegisterAndLoginTask.this.userName, RegisterAndLoginTask.this.password, RegisterAndLoginTask.this.code, mContext, flag, RegisterAndLoginTask.this.realName, RegisterAndLoginTask.this.idCard);
                } catch (Exception e) {
                    throw new RequestException("注册异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String error, Object response) {
                if (resultCode == 1) {
                    LoginResponse login_response = (LoginResponse) response;
                    if (login_response != null && login_response.getState().equals("1")) {
                        // The dialog stays open because the flow continues. The reply is kept for
                        // registerCallBack.
                        loginResponse = login_response;
                        // 注册成功后校验token
                        tokenVerifyTask = new LoginRequest(mContext);
                        // Confirmation uses the username and token from the server's reply, not
                        // the typed account name, plus the IMEI from DeviceUtil.
                        tokenVerifyTask.login(loginResponse.getUsername(), loginResponse.getToken(), DeviceUtil.getIMEI(mContext), registerCallBack);
                    } else {
                        // Registration failed: close the dialog, toast the error or the fixed
                        // fallback, report state 2 to the caller and call the hub's register-fail
                        // hook.
                        DialogManager.getInstance().dismissLoadingDialog();
                        if (TextUtils.isEmpty(error)) {
                            ToastUtil.showToast(mContext, "(425)注册异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
                        }
                        if (RegisterAndLoginTask.this.callBack != null) {
                            RegisterAndLoginTask.this.callBack.onActionResult(2, null);
                        }
                        if (CallbackHub.getInstance().getRegisterCallBack() != null) {
                            CallbackHub.getInstance().getRegisterCallBack().onRegisterFail();
                        }
                    }
                } else {
                    DialogManager.getInstance().dismissLoadingDialog();
                    if (TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(mContext, "(425)注册异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
                    }
                    if (RegisterAndLoginTask.this.callBack != null) {
                        RegisterAndLoginTask.this.callBack.onActionResult(2, null);
                    }
                    if (CallbackHub.getInstance().getRegisterCallBack() != null) {
                        CallbackHub.getInstance().getRegisterCallBack().onRegisterFail();
                    }
                }
            }
        });
        // 根据设备情况选择执行方式
        if(DeviceUtil.canExecuteOnExecutor()){
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }

    /**
     * Set up as an instance field initializer, so it already exists when register first runs. It
     * expects obj to be a LoginResponse when state is 1, and an error String or null otherwise.
     */
    private ActionCallBack registerCallBack = new ActionCallBack() {
        {
            if (Boolean.FALSE) {
                System.out.println(AntilazyLoad.class);
            }
        }

        @Override
        public void onActionResult(int state, Object obj) {
            DialogManager.getInstance().dismissLoadingDialog();
            // Both conditions must hold: state 1 from the confirmation and a registration reply
            // from this attempt. For example, state 1 with loginResponse null takes the failure
            // branch.
            if (state == 1 && loginResponse != null) {
                LoginResponse login_response = (LoginResponse) obj;
                // 存储用户
                UserInfoDao userInfoDao = new UserInfoDao(mContext);
                UserInfo userInfo = new UserInfo();
                // Account, password and game fields come from the register call and the first
                // reply. Only setTempUserInfo and the hub call below use the confirmation reply.
                userInfo.setAccount(userName);
                userInfo.setUserName(loginResponse.getUsername());
                userInfo.setPassword(password);
                userInfo.setToken(loginResponse.getToken());
                userInfo.setGameToken(loginResponse.getGameToken());
                userInfo.setGameId(loginResponse.getGameId19196());
                userInfo.setGameName(loginResponse.getGamename());
                userInfo.setLastLoginTime(System.currentTimeMillis() + "");
                userInfoDao.saveUser(userInfo);
                if (callBack != null) {
                    // The caller receives the registration reply, not the confirmation reply.
                    callBack.onActionResult(1, loginResponse);
                }
                // Set before the two loaders, which read the user back through
                // LoginManager.getUserInfo().
                LoginManager.setUserInfo(new UserInfo(userInfo, false));
                LoginManager.setTempUserInfo(new UserInfo(login_response.getUsername(), login_response.getToken()));

                FloatWindowManager.getInstance().showFloatView(mContext);
                AccountManager.getInstance().saveAccount(mContext, new UserInfo(userInfo, false));
                new VoucherListLoader(mContext).loadVouchers("", LoginManager.getUserInfo().getUserName(), null);
                new SecurityInfoLoader(mContext).loadUserInfo(LoginManager.getUserInfo(), null);
                if (CallbackHub.getInstance().getRegisterCallBack() != null) {
                    // The hub receives only the username and token from the confirmation reply.
                    UserInfo loginUserInfo = new UserInfo(login_response.getUsername(), login_response.getToken());
                    CallbackHub.getInstance().getRegisterCallBack().onRegisterSuccess(loginUserInfo);
                }
            } else {
                // Any other outcome, including state 1 with no registration reply, treats obj as
                // error text. An empty or null value shows the fixed fallback.
                String error = (String) obj;
                if (TextUtils.isEmpty(error)) {
                    ToastUtil.showToast(mContext, "(425)注册异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
                }
                if (callBack != null) {
                    callBack.onActionResult(2, null);
                }
                if (CallbackHub.getInstance().getRegisterCallBack() != null) {
                    CallbackHub.getInstance().getRegisterCallBack().onRegisterFail();
                }
            }
        }
    };
}
