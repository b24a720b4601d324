/*
 * Singleton with one slot for each of six game listeners; each setter replaces its slot and each
 * getter reads it. Nothing here checks for null, so callers such as the login tasks test a
 * getter's result before calling it. reset empties all six slots at once, and after that every
 * getter returns null until its setter is called again.
 */
package com.yd425.layout.dialog3;

import com.yd425.layout.callback.AuthCallBack;
import com.yd425.layout.callback.ExitCallBack;
import com.yd425.layout.callback.LoginCallBack;
import com.yd425.layout.callback.LogoutAccountCallBack;
import com.yd425.layout.callback.PayCallBack;
import com.yd425.layout.callback.RegisterCallBack;

/**
 * 游戏传入的回调，YLSYGame 保存，各弹窗和请求读取
 */
public class CallbackHub {
    private static CallbackHub instance = null;

    private AuthCallBack authCallBack;
    private LoginCallBack loginCallBack;
    private RegisterCallBack registerCallBack;
    private PayCallBack payCallBack;
    private ExitCallBack exitCallBack;
    private LogoutAccountCallBack logoutCallBack;

    private CallbackHub() {
    }

    /**
     * The first call creates the instance under the class lock, and every later call returns that
     * same instance.
     */
    public static synchronized CallbackHub getInstance() {
        if (instance == null) {
            instance = new CallbackHub();
        }
        return instance;
    }

    public AuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    /**
     * Calling a setter again replaces the earlier listener, so only the most recent one is
     * notified.
     */
    public void setAuthCallBack(AuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public RegisterCallBack getRegisterCallBack() {
        return registerCallBack;
    }

    public void setRegisterCallBack(RegisterCallBack registerCallBack) {
        this.registerCallBack = registerCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    public LogoutAccountCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutAccountCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    /**
     * 退出游戏时清空全部回调
     */
    public void reset() {
        // Empties the slots in place instead of dropping the instance, so code holding the hub
        // from before sees the cleared slots.
        authCallBack = null;
        loginCallBack = null;
        registerCallBack = null;
        payCallBack = null;
        exitCallBack = null;
        logoutCallBack = null;
    }
}
