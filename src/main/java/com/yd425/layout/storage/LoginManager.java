/*
 * Holds the signed-in user, a temporary user, and a saved real name and ID card number in static
 * fields shared across the process, and drives logins through DialogManager. loginWithSavedAccount
 * reads the most recent account from UserInfoDao. If account and password are both set, it shows a
 * logging-in dialog, waits 2 seconds on a Timer, then posts to a Handler that runs DeepLoginTask
 * or DirectLoginTask, depending on ChannelConfig.featureEnabled. The dialog's buttons cancel the
 * timer and the task and switch to another dialog, and a failed login reopens the login dialog
 * prefilled. autoLogin only prefills the login dialog.
 */
package com.yd425.layout.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.request.DeepLoginTask;
import com.yd425.layout.request.DirectLoginTask;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录管理类,用来处理登录相关
 */
public class LoginManager {
    /**
     * 姓名
     */
    public static String savedRealName = "";
    /**
     * 身份证号
     */
    public static String savedIdCard = "";
    /**
     * Starts null and is changed only through setUserInfo.
     */
    private static UserInfo userInfo = null;
    /**
     * A slot separate from userInfo, with its own getter and setter; nothing in this class reads
     * it otherwise.
     */
    private static UserInfo tempUserInfo = null;

    /**
     * Every member is static, so instances carry no state.
     */
    public LoginManager() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }


    /**
     * 设置用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        LoginManager.userInfo = userInfo;
    }

    /**
     * 请求登录
     */
    public static void loginWithAccount(final Context context, String account, String password) {
        // Sends no request itself; it only opens the login dialog prefilled with account and
        // password.
        DialogManager.getInstance().showLoginDialog(context, account, password);
    }

    /**
     * 使用最近保存的账号登录：有账号密码时先显示提示框，2秒后自动登录；否则显示登录框
     */
    public static void loginWithSavedAccount(final Activity context) {
        // The DAO is closed right after reading, and the two fields used below are already copied
        // into local Strings.
        UserInfoDao userInfoDao = new UserInfoDao(context);
        // Never null, since getFirstUser returns a new UserInfo when the table is empty.
        UserInfo userInfo = userInfoDao.getFirstUser();

        final String account = userInfo.getAccount();
        final String password = userInfo.getPassword();
        userInfoDao.close();

        // Both values must be non-empty, and TextUtils.isEmpty treats null as empty; otherwise the
        // login dialog opens blank.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // The two branches match except for the task class: DeepLoginTask when featureEnabled
            // is true, DirectLoginTask otherwise.
            if (ChannelConfig.featureEnabled) {
                final DeepLoginTask loginTask = new DeepLoginTask(context);
                // Created with no Looper argument, so it binds to the calling thread's Looper.
                // This method must run on a thread that has one, such as the main thread, and the
                // login then starts on that thread rather than on the Timer thread.
                final Handler handler = new Handler() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The message's what value is not checked; any message starts the login
                        // with the saved account and password.
                        loginTask.login(account, password, new ActionCallBack() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(AntilazyLoad.class);
                                }
                            }

                            @Override
                            public void onActionResult(int errorCode, Object obj) {
                                DialogManager.getInstance().dismissLoggingInDialog();
                                // Only errorCode 1 leaves just the dismissal. Every other code
                                // reopens the login dialog with the saved values so the user can
                                // edit them.
                                if (errorCode != 1) {
                                    DialogManager.getInstance().showLoginDialog(context, account, password);
                                }
                            }
                        });
                    }
                };

                // A new Timer starts its own background thread. It stops either in the task below
                // after firing or when either button is clicked.
                final Timer timer = new Timer();

                // Cancelling the timer before the 2 seconds pass keeps the Handler message from
                // being sent, and cancelTask covers a login that has already started.
                View.OnClickListener retryListener = new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (loginTask != null) {
                            loginTask.cancelTask();
                        }
                        DialogManager.getInstance().dismissLoggingInDialog();
                        DialogManager.getInstance().showLoginDialog(context, account, password);
                    }
                };

                // Cancels in the same way as retryListener, then opens the dialog from
                // showLoginBackdoorDialog instead of the login dialog.
                View.OnClickListener otherLoginListener = new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (loginTask != null) {
                            loginTask.cancelTask();
                        }
                        DialogManager.getInstance().dismissLoggingInDialog();

                        DialogManager.getInstance().showLoginBackdoorDialog(context);
                    }
                };

                // The dialog shows the account during the 2000 ms wait, and its two buttons get
                // the listeners above.
                DialogManager.getInstance().showLoggingInDialog(context, account, retryListener, otherLoginListener);

                // Fires once after 2000 ms on the Timer thread. It only posts message 1 to
                // handler, so the login itself runs on the handler's thread.
                timer.schedule(new TimerTask() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                        // the one task has run: the timer's thread ends
                        timer.cancel();
                    }
                }, 2000);
            } else {
                // Same flow as the branch above but with DirectLoginTask; a change to one branch
                // needs the same change in the other.
                final DirectLoginTask loginTask = new DirectLoginTask(context);
                final Handler handler = new Handler() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        loginTask.login(account, password, new ActionCallBack() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(AntilazyLoad.class);
                                }
                            }

                            @Override
                            public void onActionResult(int errorCode, Object obj) {
                                DialogManager.getInstance().dismissLoggingInDialog();
                                // As above, any code other than 1 reopens the prefilled login
                                // dialog.
                                if (errorCode != 1) {
                                    DialogManager.getInstance().showLoginDialog(context, account, password);
                                }
                            }
                        });
                    }
                };

                final Timer timer = new Timer();

                View.OnClickListener retryListener = new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (loginTask != null) {
                            loginTask.cancelTask();
                        }
                        DialogManager.getInstance().dismissLoggingInDialog();
                        DialogManager.getInstance().showLoginDialog(context, account, password);
                    }
                };

                View.OnClickListener otherLoginListener = new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (loginTask != null) {
                            loginTask.cancelTask();
                        }
                        DialogManager.getInstance().dismissLoggingInDialog();

                        DialogManager.getInstance().showLoginBackdoorDialog(context);
                    }
                };

                DialogManager.getInstance().showLoggingInDialog(context, account, retryListener, otherLoginListener);

                // Same one-shot 2000 ms delay that hands off to handler, as in the other branch.
                timer.schedule(new TimerTask() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                        // the one task has run: the timer's thread ends
                        timer.cancel();
                    }
                }, 2000);
            }

        } else {
            // Reached when no account is saved or either field is empty; the login dialog opens
            // with blank fields.
            DialogManager.getInstance().showLoginDialog(context, "", "");
        }
    }

    /**
     * 清空姓名和身份证号
     */
    public static void clearRealNameInfo() {
        // Resets both to empty strings, not null, matching their starting values.
        savedRealName = "";
        savedIdCard = "";
    }

    /**
     * 保存姓名和身份证号
     */
    public static void saveRealNameInfo(String realName, String idCard) {
        // Stores the values as given, null included; nothing here checks them.
        savedRealName = realName;
        savedIdCard = idCard;
    }

    public static UserInfo getTempUserInfo() {
        return tempUserInfo;
    }

    public static void setTempUserInfo(UserInfo tempUserInfo) {
        LoginManager.tempUserInfo = tempUserInfo;
    }

    /**
     * 自动登录
     */
    public static void autoLogin(Context context) {
        // Unlike loginWithSavedAccount, sends no request. It opens the login dialog prefilled with
        // whatever the most recent saved row holds.
        UserInfoDao userInfoDao = new UserInfoDao(context);
        UserInfo userInfo = userInfoDao.getFirstUser();
        // Closing before the fields are read works, because getFirstUser returns an object already
        // held in memory.
        userInfoDao.close();

        String account = userInfo.getAccount();
        String password = userInfo.getPassword();
        DialogManager.getInstance().showLoginDialog(context, account, password);
    }
}
