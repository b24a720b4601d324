/*
 * Signs a user in with an account name and password on a background request. On success it saves
 * the user and sends the result to the caller, the global login state and the app-wide login hook.
 * login stores the credentials in fields, hands any earlier request to cancelTask and starts a new
 * NetworkRequestTask. That task's callback reads the fields in the background and handles the
 * reply when it arrives. The task field tracks only the newest request.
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

public class DirectLoginTask extends BaseControl {

    /**
     * The request now in flight or last run. Each login call replaces it, so cancelTask only ever
     * reaches the newest one.
     */
    private NetworkRequestTask task;
    private ActionCallBack callBack;
    private String userName;
    private String password;


    public DirectLoginTask(Context context) {
        super(context);
        // Boolean.FALSE unboxes to false, so this print never runs at run time.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }


    /**
     * 取消请求
     */
    public void cancelTask() {
        // A task still PENDING or RUNNING is handed to onCancel. A null or FINISHED task is left
        // alone, so calling this before any login, or twice, does nothing.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.onCancel();
        }
    }

    /**
     * 登陆
     */
    public void login(final String userName, final String userPwd, final ActionCallBack callBack) {
        this.callBack = callBack;
        this.userName = userName;
        this.password = userPwd;
        // The previous request goes to cancelTask before the field is replaced. Its response
        // handler reads callBack through the outer instance, so any response it still delivers
        // would reach the callBack just stored.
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
                    // Reads the credentials from the fields, not the parameters. Any exception,
                    // whatever its type, becomes a RequestException with one fixed message.
                    return ApiRequests.login(LoginResponse.class, DirectLoginTask.this.userName, DirectLoginTask.this.password, mContext);
                } catch (Exception e) {
                    throw new RequestException("登陆异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onResponse(int resultCode, String error, Object response) {
                // The loading dialog is closed first, on every outcome.
                DialogManager.getInstance().dismissLoadingDialog();
                // Only resultCode 1 carries a parsed response. Any other code goes to the failure
                // branch, which toasts the error text if present and otherwise a fixed message.
                if (resultCode == 1) {
                    LoginResponse login_response = (LoginResponse) response;
                    // A delivered reply still counts as failure unless the body exists and its
                    // state is the string "1".
                    if (login_response != null && login_response.getState().equals("1")) {
                        // 存储用户
                        UserInfoDao userInfoDao = new UserInfoDao(mContext);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setAccount(DirectLoginTask.this.userName);
                        userInfo.setUserName(login_response.getUsername());
                        userInfo.setPassword(password);
                        userInfo.setToken(login_response.getToken());
                        userInfo.setGameToken(login_response.getGameToken());
                        userInfo.setGameId(login_response.getGameId19196());
                        userInfo.setGameName(login_response.getGamename());
                        // Stored as the decimal text of the current epoch milliseconds.
                        userInfo.setLastLoginTime(System.currentTimeMillis() + "");
                        userInfoDao.saveUser(userInfo);
                        if (DirectLoginTask.this.callBack != null) {
                            DirectLoginTask.this.callBack.onActionResult(1, login_response);
                        }
                        // The global user must be set before the two loaders below, because both
                        // read it back through LoginManager.getUserInfo().
                        LoginManager.setUserInfo(new UserInfo(userInfo, false));
                        FloatWindowManager.getInstance().showFloatView(mContext);
                        AccountManager.getInstance().saveAccount(mContext, new UserInfo(userInfo, false));
                        // Both follow-up loads get a null callback, so their results are not
                        // reported from here.
                        new VoucherListLoader(mContext).loadVouchers("", LoginManager.getUserInfo().getUserName(), null);
                        new SecurityInfoLoader(mContext).loadUserInfo(LoginManager.getUserInfo(), null);
                        if (CallbackHub.getInstance().getLoginCallBack() != null) {
                            // The hub gets its own UserInfo with account, game id, game token and
                            // last login time set to null, so it receives fewer fields than were
                            // saved.
                            UserInfo loginUserInfo = new UserInfo(userInfo, false);
                            loginUserInfo.setAccount(null);
                            loginUserInfo.setGameId(null);
                            loginUserInfo.setGameToken(null);
                            loginUserInfo.setLastLoginTime(null);

                            CallbackHub.getInstance().getLoginCallBack().onLoginSuccess(loginUserInfo);
                        }
                    } else {
                        if (TextUtils.isEmpty(error)) {
                            ToastUtil.showToast(mContext, "(425)登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
                        }
                        if (DirectLoginTask.this.callBack != null) {
                            DirectLoginTask.this.callBack.onActionResult(2, null);
                        }
                        if (CallbackHub.getInstance().getLoginCallBack() != null) {
                            CallbackHub.getInstance().getLoginCallBack().onLoginFail();
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(mContext, "(425)登陆异常，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
                    }
                    if (DirectLoginTask.this.callBack != null) {
                        DirectLoginTask.this.callBack.onActionResult(2, null);
                    }
                    if (CallbackHub.getInstance().getLoginCallBack() != null) {
                        CallbackHub.getInstance().getLoginCallBack().onLoginFail();
                    }
                }
            }
        });
        // 根据设备情况选择执行方式
        if(DeviceUtil.canExecuteOnExecutor()){
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks. When the
            // device check fails, execute() uses the platform's default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            task.execute();
        }
    }
}
