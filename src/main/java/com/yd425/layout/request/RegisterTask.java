/*
 * Registers an account in one background request. On a reply whose state is "1", it saves and
 * publishes the new user as signed in straight away, with no second confirmation request. register
 * stores the inputs in fields, hands any unfinished earlier request to cancelTask and starts a
 * NetworkRequestTask that reads them back in the background. Results go to the caller's
 * ActionCallBack as state 1 or 2 and to the register hooks in CallbackHub.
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
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.storage.UserInfoDao;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

public class RegisterTask extends BaseControl {

    /**
     * The latest registration request; each register call replaces it.
     */
    private NetworkRequestTask task;
    private ActionCallBack callBack;
    private String userName;
    private String password;
    private String code;
    private String realName;
    private String idCard;


    public RegisterTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }


    /**
     * 取消请求
     */
    public void cancelTask() {
        // Only a PENDING or RUNNING task is handed to onCancel; a null or FINISHED task is
        // skipped.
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
        // The response handler reads callBack through the outer instance, so any reply the old
        // request still delivers would reach the callBack stored above.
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
                    // Inputs are read from the fields, with flag from the parameter. Any exception
                    // becomes a RequestException with one fixed message.
                    return ApiRequests.register(LoginResponse.class, RegisterTask.this.userName, RegisterTask.this.password, RegisterTask.this.code, mContext, flag, RegisterTask.this.realName, RegisterTask.this.idCard);
                } catch (Exception e) {
                    throw new RequestException("注册异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String error, Object response) {
                if (resultCode == 1) {
                    LoginResponse login_response = (LoginResponse) response;
                    // Success needs both resultCode 1 and a body whose state is the string "1".
                    // Anything else takes a failure branch.
                    if (login_response != null && login_response.getState().equals("1")) {
                        // 存储用户
                        UserInfoDao userInfoDao = new UserInfoDao(mContext);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setAccount(RegisterTask.this.userName);
                        userInfo.setUserName(login_response.getUsername());
                        userInfo.setPassword(password);
                        userInfo.setToken(login_response.getToken());
                        userInfo.setGameToken(login_response.getGameToken());
                        userInfo.setGameId(login_response.getGameId19196());
                        userInfo.setGameName(login_response.getGamename());
                        // Stored as the decimal text of the current epoch milliseconds.
                        userInfo.setLastLoginTime(System.currentTimeMillis() + "");
                        userInfoDao.saveUser(userInfo);
                        if (RegisterTask.this.callBack != null) {
                            RegisterTask.this.callBack.onActionResult(1, login_response);
                        }
                        // The global user must be set before the loaders, because both read it
                        // back through LoginManager.getUserInfo().
                        LoginManager.setUserInfo(new UserInfo(userInfo, false));
                        FloatWindowManager.getInstance().showFloatView(mContext);
                        AccountManager.getInstance().saveAccount(mContext, new UserInfo(userInfo, false));
                        new VoucherListLoader(mContext).loadVouchers("", LoginManager.getUserInfo().getUserName(), null);
                        new SecurityInfoLoader(mContext).loadUserInfo(LoginManager.getUserInfo(), null);
                        if (CallbackHub.getInstance().getRegisterCallBack() != null) {
                            // The hub gets its own UserInfo with account, game id, game token and
                            // last login time set to null.
                            UserInfo loginUserInfo = new UserInfo(userInfo, false);
                            loginUserInfo.setAccount(null);
                            loginUserInfo.setGameId(null);
                            loginUserInfo.setGameToken(null);
                            loginUserInfo.setLastLoginTime(null);
                            CallbackHub.getInstance().getRegisterCallBack().onRegisterSuccess(loginUserInfo);
                        }
                    } else {
                        // Only the failure paths close the loading dialog in this class. The
                        // success branch leaves it as it is.
                        DialogManager.getInstance().dismissLoadingDialog();
                        if (TextUtils.isEmpty(error)) {
                            ToastUtil.showToast(mContext, "(425)注册异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
                        }
                        if (RegisterTask.this.callBack != null) {
                            RegisterTask.this.callBack.onActionResult(2, null);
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
                    if (RegisterTask.this.callBack != null) {
                        RegisterTask.this.callBack.onActionResult(2, null);
                    }
                    if (CallbackHub.getInstance().getRegisterCallBack() != null) {
                        CallbackHub.getInstance().getRegisterCallBack().onRegisterFail();
                    }
                }
            }
        });
        // 根据设备情况选择执行方式
        if(DeviceUtil.canExecuteOnExecutor()){
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks. Otherwise
            // execute() uses the platform's default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }
}
