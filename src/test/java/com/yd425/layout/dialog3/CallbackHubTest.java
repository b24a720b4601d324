package com.yd425.layout.dialog3;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.callback.AuthCallBack;
import com.yd425.layout.callback.ExitCallBack;
import com.yd425.layout.callback.LoginCallBack;
import com.yd425.layout.callback.LogoutAccountCallBack;
import com.yd425.layout.callback.PayCallBack;
import com.yd425.layout.callback.RegisterCallBack;

import org.junit.Test;

public class CallbackHubTest {

    @Test
    public void eachReaderGetsItsOwnCallbackAndResetClearsAll() {
        AuthCallBack auth = new AuthCallBack() {
            public void onAuthSuccess() {
            }

            public void onAuthFailed() {
            }
        };
        LoginCallBack login = new LoginCallBack() {
            public void onLoginSuccess(UserInfo userInfo) {
            }

            public void onLoginFail() {
            }

            public void onLoginCancel() {
            }
        };
        RegisterCallBack register = new RegisterCallBack() {
            public void onRegisterSuccess(UserInfo userInfo) {
            }

            public void onRegisterFail() {
            }
        };
        PayCallBack pay = new PayCallBack() {
            public void onPaySuccess() {
            }

            public void onPayFailed() {
            }

            public void onPayCancel() {
            }

            public void onPayChecking() {
            }
        };
        ExitCallBack exit = new ExitCallBack() {
            public void onExit() {
            }
        };
        LogoutAccountCallBack logout = new LogoutAccountCallBack() {
            public void onLogout() {
            }
        };

        CallbackHub hub = CallbackHub.getInstance();
        hub.setAuthCallBack(auth);
        hub.setLoginCallBack(login);
        hub.setRegisterCallBack(register);
        hub.setPayCallBack(pay);
        hub.setExitCallBack(exit);
        hub.setLogoutCallBack(logout);

        assertSame(hub, CallbackHub.getInstance());
        assertSame(auth, hub.getAuthCallBack());
        assertSame(login, hub.getLoginCallBack());
        assertSame(register, hub.getRegisterCallBack());
        assertSame(pay, hub.getPayCallBack());
        assertSame(exit, hub.getExitCallBack());
        assertSame(logout, hub.getLogoutCallBack());

        // 退出游戏时清空全部回调
        hub.reset();
        assertNull(hub.getAuthCallBack());
        assertNull(hub.getLoginCallBack());
        assertNull(hub.getRegisterCallBack());
        assertNull(hub.getPayCallBack());
        assertNull(hub.getExitCallBack());
        assertNull(hub.getLogoutCallBack());
    }
}
