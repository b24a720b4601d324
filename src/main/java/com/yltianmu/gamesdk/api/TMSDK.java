package com.yltianmu.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrizo.webshell.tool.AESHelper;
import com.yd425.layout.bean.PayOrderInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.callback.AuthCallBack;
import com.yd425.layout.callback.ExitCallBack;
import com.yd425.layout.callback.LoginCallBack;
import com.yd425.layout.callback.LogoutAccountCallBack;
import com.yd425.layout.callback.PayCallBack;
import com.yd425.layout.callback.RegisterCallBack;
import com.yd425.layout.main.YLSYGame;
import com.yd425.layout.util.IoUtils;
import com.yltianmu.gamesdk.callback.TMExitCallBack;
import com.yltianmu.gamesdk.callback.TMInitCallBack;
import com.yltianmu.gamesdk.callback.TMLoginCallBack;
import com.yltianmu.gamesdk.callback.TMLogoutCallBack;
import com.yltianmu.gamesdk.callback.TMPayCallBack;
import com.yltianmu.gamesdk.model.params.TMPayParams;
import com.yltianmu.gamesdk.model.params.TMUserInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * TMSDK渠道的接入接口，转调 YLSYGame
 */
public class TMSDK {

    // 渠道配置文件（assets）
    private static final String CONFIG_FILE = "yltianmu_config.info";

    private static final String CHANNEL_KEY = "TMSDK";

    /**
     * 授权（初始化）。params 为 null 时从 yltianmu_config.info 读取授权参数
     */
    public static void auth(Activity activity, HashMap<String, String> params, final TMInitCallBack callBack) {
        if (params == null) {
            params = readConfig(activity);
        }
        params.put("ChannelKey", CHANNEL_KEY);
        YLSYGame.authorization(activity, params, new AuthCallBack() {
            @Override
            public void onAuthSuccess() {
                if (callBack != null) {
                    callBack.onAuthSuccess();
                }
            }

            @Override
            public void onAuthFailed() {
                if (callBack != null) {
                    callBack.onAuthFailed();
                }
            }
        });
    }

    /**
     * 配置文件的值转为授权参数；PKey 在文件中是AES加密的，这里解密后交给授权。
     * 读取失败时返回已读到的部分，由授权报告失败
     */
    private static HashMap<String, String> readConfig(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(new String(IoUtils.readBytes(context.getAssets().open(CONFIG_FILE)), "UTF-8"));
            params.put("Screentype", json.optString("ScreenType"));
            params.put("FullScreen", json.optString("FullScreen"));
            params.put("Switch", json.optString("Switch"));
            params.put("Pid", json.optString("Pid"));
            params.put("PKey", AESHelper.aesDecrypt(json.optString("PKey")));
            params.put("Version", json.optString("Version"));
            params.put("Introduction", json.optString("Introduction"));
            params.put("SourceId", json.optString("SourceId"));
            params.put("Other", json.optString("Other"));
            params.put("ResApkPath", json.optString("ResApkPath"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 登录。注册成功即已登录，同样回调登录成功
     */
    public static void login(Activity activity, final TMLoginCallBack callBack) {
        YLSYGame.login(activity, new LoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                if (callBack != null) {
                    callBack.onLoginSuccess(toTMUserInfo(userInfo));
                }
            }

            @Override
            public void onLoginFail() {
                if (callBack != null) {
                    callBack.onLoginFailed();
                }
            }

            @Override
            public void onLoginCancel() {
                if (callBack != null) {
                    callBack.onLoginCanceled();
                }
            }
        }, new RegisterCallBack() {
            @Override
            public void onRegisterSuccess(UserInfo userInfo) {
                if (callBack != null) {
                    callBack.onLoginSuccess(toTMUserInfo(userInfo));
                }
            }

            @Override
            public void onRegisterFail() {
                if (callBack != null) {
                    callBack.onLoginFailed();
                }
            }
        });
    }

    private static TMUserInfo toTMUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        return new TMUserInfo(userInfo.getUserName(), userInfo.getToken());
    }

    /**
     * 注销回调：SDK注销账号（含个人中心切换账号）后，状态已清空，回调 onLogoutSuccess
     */
    public static void registerLogoutCallBack(final TMLogoutCallBack callBack) {
        YLSYGame.registerLogoutCallBack(new LogoutAccountCallBack() {
            @Override
            public void onLogout() {
                if (callBack != null) {
                    callBack.onLogoutSuccess();
                }
            }
        });
    }

    public static void logoutAccount() {
        YLSYGame.logoutAccount();
    }

    public static void exit(Activity activity, final TMExitCallBack callBack) {
        YLSYGame.exit(activity, new ExitCallBack() {
            @Override
            public void onExit() {
                if (callBack != null) {
                    callBack.onExit();
                }
            }
        });
    }

    /**
     * 支付：TMPayParams 转为 PayOrderInfo
     */
    public static void pay(Activity activity, TMPayParams payParams, final TMPayCallBack callBack) {
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setUserName(payParams.getUsername());
        payOrderInfo.setAmount(payParams.getAmount());
        payOrderInfo.setOrder(payParams.getOrderid());
        payOrderInfo.setPlayerName(payParams.getRolename());
        payOrderInfo.setProductName(payParams.getProductname());
        payOrderInfo.setServerNum(payParams.getGameServerId());
        payOrderInfo.setServerName(payParams.getGameServerName());
        payOrderInfo.setExtra(payParams.getExtra());
        YLSYGame.pay(activity, payOrderInfo, new PayCallBack() {
            @Override
            public void onPaySuccess() {
                if (callBack != null) {
                    callBack.onPaySuccess();
                }
            }

            @Override
            public void onPayFailed() {
                if (callBack != null) {
                    callBack.onPayFailed();
                }
            }

            @Override
            public void onPayCancel() {
                if (callBack != null) {
                    callBack.onPayCancel();
                }
            }

            @Override
            public void onPayChecking() {
                if (callBack != null) {
                    callBack.onPayChecking();
                }
            }
        });
    }

    /**
     * 当前登录的用户名，未登录时为 null
     */
    public static String getUserName() {
        UserInfo userInfo = YLSYGame.getUserInfo();
        return userInfo == null ? null : userInfo.getUserName();
    }

    /**
     * 当前登录用户的token，未登录时为 null
     */
    public static String getToken() {
        UserInfo userInfo = YLSYGame.getUserInfo();
        return userInfo == null ? null : userInfo.getToken();
    }

    public static boolean isAuth() {
        return YLSYGame.isInited();
    }

    /**
     * 角色信息上报。submitUserGameRole 按位置把参数交给上报请求，最终各位置上报为：
     * 第3位 roleid、第4位 rolename、第5位 serverNum、第6位 serverName、第7位(mOrder) level；
     * 第2位不上报，用户名取自当前登录用户
     */
    public static void setUserGameRole(Context context, String userName, String serverId, String serverName,
                                       String roleName, String roleId, int level) {
        YLSYGame.submitUserGameRole(context, serverId, roleId, roleName, serverId, serverName, String.valueOf(level));
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    /**
     * 已登录时显示悬浮球
     */
    public static void onResume(Activity activity) {
        if (YLSYGame.isLogin()) {
            YLSYGame.showSdkFloatWindow(activity);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public static void onPause(Activity activity) {
        YLSYGame.closeSdkFloatWindow(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * 权限申请结果交给SDK，授权在用户应答后完成
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        YLSYGame.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
