/*
 * Singleton that keeps the most recently saved account together with an application Context.
 * clearSessionData does nothing until saveAccount has set both of these, because it returns early
 * while either one is null. clearCachedData drops only the account, so any clearSessionData call
 * after it also does nothing.
 */
package com.yd425.layout.dialog3;

import android.content.Context;
import android.text.TextUtils;

import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.storage.UserInfoDao;

/**
 * 当前登录账号管理：登录成功后保存账号，注销、切换账号、退出时清除。
 * 已保存的账号列表（账号和密码）在注销后保留，登录框和自动登录仍要读取。
 */
public class AccountManager {
    private static AccountManager instance = null;

    /**
     * 登录缓存：最近一次登录保存的账号，和打开数据库用的应用 Context
     */
    private Context mContext;
    private UserInfo mAccount;

    private AccountManager() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls all get the same
     * object.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 保存账号到数据库（账号列表和自动登录从这里读取），并记为当前账号
     */
    public void saveAccount(Context context, UserInfo userInfo) {
        // Keeps the application Context rather than the caller's own, so a finished Activity is
        // not held here.
        mContext = context.getApplicationContext();
        mAccount = userInfo;
        UserInfoDao userInfoDao = new UserInfoDao(mContext);
        userInfoDao.saveUser(userInfo);
        userInfoDao.close();
    }

    /**
     * 清除登录资料：LoginManager 暂存的账号密码
     */
    public void clearLoginData() {
        LoginManager.clearRealNameInfo();
    }

    /**
     * 清除会话：数据库中当前账号保存的 token，账号和密码保留
     */
    public void clearSessionData() {
        if (mContext == null || mAccount == null || TextUtils.isEmpty(mAccount.getAccount())) {
            return;
        }
        UserInfoDao userInfoDao = new UserInfoDao(mContext);
        // Matches rows by account name, so every stored row with that account loses its token and
        // is saved again; other rows are left unchanged.
        for (UserInfo user : userInfoDao.getAllUsers()) {
            if (mAccount.getAccount().equals(user.getAccount())) {
                user.setToken(null);
                userInfoDao.saveUser(user);
            }
        }
        userInfoDao.close();
    }

    /**
     * 清除登录缓存
     */
    public void clearCachedData() {
        mAccount = null;
    }

    /**
     * 停止账号检查。SDK 中没有启动任何账号检查（踢下线、手机验证、账号状态），这里没有要停止的
     */
    public void stopAccountCheck() {
    }
}
