/*
 * Static entry point for a game SDK: it sets up the SDK from a caller's parameter map, then
 * handles login, payment, logout, the floating window and role reporting. authorization copies the
 * map values into the static fields of YLSYSContants and ChannelConfig, prepares the resource
 * package on disk and saves attribution values through SettingsStore. It then checks runtime
 * permissions and reports the outcome through the auth callback held in CallbackHub. When
 * permissions must be requested, onRequestPermissionsResult finishes authorization and is what
 * sets isInited. login refuses to run until isInited is true, and pay and role reporting need a
 * user held by LoginManager, so the calls must come in the order authorization, login, then pay or
 * role reporting.
 */
package com.yd425.layout.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.pudding.PUDApi;
import com.pudding.log.Logger;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.PayOrderInfo;
import com.yd425.layout.bean.UserInfo;
import com.yd425.layout.bean.response.DeepCreateResponse;
import com.yd425.layout.request.RoleInfoSubmitTask;
import com.yd425.layout.request2.CreateOrderRequest;
import com.yd425.layout.request2.RoleInfoRequest;
import com.yd425.layout.callback.AuthCallBack;
import com.yd425.layout.callback.ExitCallBack;
import com.yd425.layout.callback.LoginCallBack;
import com.yd425.layout.callback.LogoutAccountCallBack;
import com.yd425.layout.callback.PayCallBack;
import com.yd425.layout.callback.RegisterCallBack;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.constant.SdkPaths;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.storage.SettingsStore;
import com.yd425.layout.dialog3.CallbackHub;
import com.yd425.layout.dialog3.ActivityStack;
import com.yd425.layout.dialog3.AccountManager;
import com.yd425.layout.dialog3.DialogManager;
import com.yd425.layout.dialog3.FloatWindowManager;
import com.yd425.layout.dialog3.PageLauncher;
import com.yd425.layout.receiver.HomeKeyReceiver;
import com.yd425.layout.util.Validator;
import com.yd425.layout.util.ResourceCopier;
import com.yd425.layout.util.Md5Util2;
import com.yd425.layout.util.ToastUtil;
import com.yd425.layout.util.FileCopyUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds no instance state; everything is static, so each call sees the values written by earlier
 * calls in the same process.
 */
public class YLSYGame {
    /**
     * Becomes true only when authorization finds no permission denied, either directly or in
     * onRequestPermissionsResult; each authorization failure sets it back to false.
     */
    private static boolean isInited = false;
    /**
     * Read through isIsRequestFloatPermission and set through setIsRequestFloatPermission;
     * logoutAccount resets it to false.
     */
    private static boolean isRequestFloatPermission = false;

    /**
     * The last non-null activity passed to login; getContext prefers it over the application
     * context.
     */
    private static Activity mLoginActivity;
    /**
     * Stays null until authorization is first called, so getApplicationContext and getContext
     * return null before that.
     */
    private static Context mApplicationContext;

    /**
     * The callback is stored before any other work so that every failure path below can report
     * onAuthFailed through CallbackHub.
     */
    public static void authorization(final Activity mActivity, HashMap<String, String> mCustomParams, AuthCallBack mAuthCallBack) {
        CallbackHub.getInstance().setAuthCallBack(mAuthCallBack);
        mApplicationContext = mActivity.getApplicationContext();
        try {
            // parseInt throws NumberFormatException when "Screentype" is missing or not numeric;
            // the general catch below turns that into onAuthFailed.
            int mScreenType = Integer.parseInt(mCustomParams.get("Screentype"));
            // parseBoolean yields false for a missing key or for any text other than "true" in any
            // letter case, so FullScreen defaults to false.
            boolean mFullScreen = Boolean.parseBoolean(mCustomParams.get("FullScreen"));
            boolean mSwitch = Boolean.valueOf(mCustomParams.get("Switch"));
            String mPid = mCustomParams.get("Pid");
            String mPKey = mCustomParams.get("PKey");
            String mChannelKey = mCustomParams.get("ChannelKey");
            String mVersion = mCustomParams.get("Version");
            String mIntroduction = mCustomParams.get("Introduction");
            String mSourceId = mCustomParams.get("SourceId");
            String mOther = mCustomParams.get("Other");
            String mResApkPath = mCustomParams.get("ResApkPath");
            PUDApi.initLog(mActivity.getApplicationContext(), false, false);
            // The same path that initResourceApk fills, built under the app's internal files
            // directory.
            String mResApkFullDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.resApkPath;
            String mResApkPkgName = YLSYSContants.YL_RES_PACKAGE_NAME;
            String mLibDirFullDir = mActivity.getApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.libDir;
            String mAssetsFullDir = mActivity.getApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.assetsDir;
            // Given the same expected MD5 digest that initResourceApk compares the bundled package
            // against.
            PUDApi.initResLoader(mActivity.getApplicationContext(),
                    mResApkFullDir, mResApkPkgName, "58E5B50C4158A4305776FAC917042B50", false,
                    mLibDirFullDir, mAssetsFullDir);
            //初始化资源文件
            initResourceApk(mActivity, mResApkPath);

            // Only sets YLSYSContants.IS_SPECAIL_SERVICE and never throws; a missing asset leaves
            // the flag false.
            checkSpecialService(mActivity);

            // map the channel key to its channel type code
            if ("ylwl".equals(mChannelKey)) {
                // Each known channel key sets a type code and featureEnabled. A null or unknown
                // key matches no branch and leaves ChannelConfig as it already was. Two keys share
                // code 8 but differ in featureEnabled, so featureEnabled, not the code, decides
                // the branch below.
                ChannelConfig.configType = 1;
                ChannelConfig.featureEnabled = true;
            } else if ("hongxie".equals(mChannelKey)) {
                ChannelConfig.configType = 8;
                ChannelConfig.featureEnabled = true;
            } else if ("yx116".equals(mChannelKey)) {
                ChannelConfig.configType = 6;
                ChannelConfig.featureEnabled = true;
            } else if ("xzgame".equals(mChannelKey)) {
                ChannelConfig.configType = 5;
                ChannelConfig.featureEnabled = true;
            } else if ("dinglian".equals(mChannelKey)) {
                ChannelConfig.configType = 3;
                ChannelConfig.featureEnabled = true;
            } else if ("zzydgame".equals(mChannelKey)) {
                ChannelConfig.configType = 2;
                ChannelConfig.featureEnabled = true;
            } else if ("QPSDK".equals(mChannelKey)) {
                ChannelConfig.configType = 9;
                ChannelConfig.featureEnabled = true;
            } else if ("TMSDK".equals(mChannelKey)) {
                ChannelConfig.configType = 7;
                ChannelConfig.featureEnabled = true;
            } else if ("HXGameOS".equals(mChannelKey)) {
                ChannelConfig.configType = 4;
                ChannelConfig.featureEnabled = true;
            } else if ("xuanzang".equals(mChannelKey)) {
                ChannelConfig.configType = 8;
                ChannelConfig.featureEnabled = false;
            }
            // With featureEnabled, the values from the map become the *_SUPER ids. For every code
            // except 5, the plain PID and PKEY come from the YL425Config.ini asset.
            if (ChannelConfig.featureEnabled) {
                if (ChannelConfig.configType == 5) {
                    // String.valueOf on a null String returns the text "null", so under code 5 a
                    // missing Pid is stored as "null", while the other branches store null itself.
                    YLSYSContants.PID_SUPER = String.valueOf(mPid);
                    YLSYSContants.PKEY_SUPER = String.valueOf(mPKey);
                    YLSYSContants.PID = String.valueOf(mPid);
                    YLSYSContants.PKEY = String.valueOf(mPKey);
                } else {
                    YLSYSContants.PID_SUPER = mPid;
                    YLSYSContants.PKEY_SUPER = mPKey;
                    Properties properties = new Properties();
                    InputStream in = mActivity.getResources().getAssets().open("YL425Config.ini");
                    properties.load(in);
                    in.close();
                    // A missing PID or PKEY entry makes toString throw NullPointerException; the
                    // general catch reports auth failure.
                    YLSYSContants.PID = properties.get("PID").toString();
                    YLSYSContants.PKEY = properties.get("PKEY").toString();
                }
            } else {
                YLSYSContants.PID = mPid;
                YLSYSContants.PKEY = mPKey;
            }
            YLSYSContants.FULL_SCREEN = mFullScreen;
            YLSYSContants.SCREEN_TYPE = mScreenType;
            YLSYSContants.SWITCH_FUNCTION = mSwitch;
            YLSYSContants.PACKAGE_NAME = mActivity.getPackageName();
            // Stored as an int flag: 1 when PUDApi reports a simulator, otherwise 0.
            YLSYSContants.IS_VIM = PUDApi.isSimulator(mActivity.getBaseContext()) ? 1 : 0;

            // Values saved by an earlier authorization; they act as a fallback when the game
            // passes no meaningful introduction.
            String mLocalIntroduction = SettingsStore.getInstance(mActivity).loadKey("INTRODUCTION");
            String mLocalOther = SettingsStore.getInstance(mActivity).loadKey(SettingsStore.OTHER);
            String mLocalSourceId = SettingsStore.getInstance(mActivity).loadKey("SOURCEID");

            // When the incoming Introduction is empty or "0" and a stored one is set and not "0",
            // all three stored values replace the incoming ones together. Example: incoming
            // Introduction "0" with Other "x", stored Introduction "abc" with Other "y": the
            // result is "abc" and "y", and the incoming "x" is dropped.
            if ((TextUtils.isEmpty(mIntroduction) || mIntroduction.equals("0")) && (!TextUtils.isEmpty(mLocalIntroduction) && !mLocalIntroduction.equals("0"))) {
                mIntroduction = mLocalIntroduction;
                mOther = mLocalOther;
                mSourceId = mLocalSourceId;
            }
            // The chosen values are written back, so a later launch that passes nothing still
            // finds them.
            SettingsStore.getInstance(mActivity).saveKey("SOURCEID", mSourceId);
            SettingsStore.getInstance(mActivity).saveKey("INTRODUCTION", mIntroduction);
            SettingsStore.getInstance(mActivity).saveKey(SettingsStore.OTHER, mOther);

            YLSYSContants.INTRODUCTION = mIntroduction;
            YLSYSContants.SOURCEID = mSourceId;
            YLSYSContants.OTHER = mOther;
        } catch (RequestException e) {
            e.printStackTrace();
            isInited = false;
            if (CallbackHub.getInstance().getAuthCallBack() != null) {
                CallbackHub.getInstance().getAuthCallBack().onAuthFailed();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            isInited = false;
            if (CallbackHub.getInstance().getAuthCallBack() != null) {
                CallbackHub.getInstance().getAuthCallBack().onAuthFailed();
            }
            return;
        }
        // Reached only after configuration succeeded.
        initHomeListener(mActivity);
        // Runtime permissions apply only when the device runs API 23+ and the app targets 23+;
        // otherwise permissions are granted at install and success is reported at once.
        if (Build.VERSION.SDK_INT >= 23 && mActivity.getApplicationInfo().targetSdkVersion >= 23) {
            String[] needPermissions = {Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.KILL_BACKGROUND_PROCESSES,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE
            };
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < needPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mActivity, needPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(needPermissions[i]);
                }
            }
            if (deniedPermissions.size() > 0) {
                // Requests the whole list, not only the denied ones. The result arrives through
                // the host activity with code 1895, and onRequestPermissionsResult then decides
                // success, so isInited is not changed here.
                ActivityCompat.requestPermissions(mActivity, needPermissions, 1895);
            } else {
                isInited = true;
                if (CallbackHub.getInstance().getAuthCallBack() != null) {
                    CallbackHub.getInstance().getAuthCallBack().onAuthSuccess();
                }
            }
        } else {
            isInited = true;
            if (CallbackHub.getInstance().getAuthCallBack() != null) {
                CallbackHub.getInstance().getAuthCallBack().onAuthSuccess();
            }
        }
    }

    /**
     * Reads the isSpecialService flag from the YLBackDoor.ini asset. A missing asset or key is
     * logged and leaves the flag false, and the stream is closed in every case.
     */
    private static void checkSpecialService(Context mActivity) {
        boolean mSpecialService = false;
        InputStream is = null;
        try {
            Properties properties = new Properties();
            is = mActivity.getResources().getAssets().open("YLBackDoor.ini");
            properties.load(is);
            mSpecialService = Boolean.parseBoolean(properties.get("isSpecialService").toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        YLSYSContants.IS_SPECAIL_SERVICE = mSpecialService;
    }

    /**
     * Removes every view held by FloatWindowManager.
     */
    public static void closeSdkFloatWindow(Activity mActivity) {
        FloatWindowManager.getInstance().removeAllViews();
    }

    /**
     * The exit callback is stored before the dialog is shown so the dialog can report through
     * CallbackHub.
     */
    public static void exit(Context mContext, ExitCallBack mExitCallBack) {
        CallbackHub.getInstance().setExitCallBack(mExitCallBack);
        DialogManager.getInstance().showExitGameDialog(mContext);
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * get current context
     */

    public static Context getContext() {
        // Falls back to the application context when login has not run yet; both are null before
        // authorization.
        if (getLoginActivity() != null) {
            return getLoginActivity();
        } else {
            return getApplicationContext();
        }
    }

    /**
     * Get fix version
     */
    public static String getFixSDKVersion() {
        // Returns the same literal as getSDKVersion.
        return "3.3";
    }

    /**
     * Returns the activity that was passed to login
     */

    public static Activity getLoginActivity() {
        return mLoginActivity;
    }


    /**
     * get version
     */
    public static String getSDKVersion() {
        return "3.3";
    }

    /**
     * Return login user info
     * Return null if user not logged in
     */

    public static UserInfo getUserInfo() {
        // Which store counts as logged in depends on ChannelConfig.featureEnabled: the temp user
        // when it is true, the main user otherwise. isLogin uses the same test.
        boolean isLoggedIn = false;
        if (ChannelConfig.featureEnabled) {
            isLoggedIn = LoginManager.getTempUserInfo() != null;
        } else {
            isLoggedIn = LoginManager.getUserInfo() != null;
        }
        if (isLoggedIn) {
            if (ChannelConfig.featureEnabled) {
                // Wraps the stored info in a new UserInfo on each call, passing false as the
                // second argument.
                return new UserInfo(LoginManager.getTempUserInfo(), false);
            } else {
                return new UserInfo(LoginManager.getUserInfo(), false);
            }
        } else {
            return null;
        }
    }

    private static void initHomeListener(Context mContext) {
        // peekInstance returning null means no receiver exists yet, which keeps repeated
        // authorization calls from registering a second receiver.
        if ((HomeKeyReceiver.peekInstance() == null)) {
            HomeKeyReceiver receiver = HomeKeyReceiver.getInstance();
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registered on the application context so the registration is not tied to the
            // activity passed in. ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are
            // closed, for example on a Home press.
            mContext.getApplicationContext().registerReceiver(receiver, homeFilter);
        }
    }

    /**
     * With no path given, the bundled asset is copied and unzipped when the local copy is missing
     * or its MD5 differs from the expected digest. With a path given, that file must exist, and it
     * is copied and unzipped when the local copy is missing or the two digests differ. Any
     * exception comes out as RequestException.
     */
    private static void initResourceApk(Context mActivity, String mResApkPath) throws RequestException {
        try {
            if (TextUtils.isEmpty(mResApkPath)) {
                String mResApkFullDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.resApkPath;
                File mResApkFile = new File(mResApkFullDir);
                if (mResApkFile.exists()) {
                    String mCurrentMd5 = Md5Util2.getFileMd5(mResApkFile);
                    // When the digest matches, nothing is copied or unzipped, so an earlier unzip
                    // is reused as it is.
                    if (!mCurrentMd5.equals("58E5B50C4158A4305776FAC917042B50")) {
                        mResApkFile.delete();
                        ResourceCopier.copyAsset(mActivity, SdkPaths.resApkName, mResApkFullDir);
                        mResApkFullDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.resApkPath;
                        String mResApkUnzipDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.unzipDir;
                        FileCopyUtil.unzip(mResApkFullDir, mResApkUnzipDir);
                    }
                } else {
                    ResourceCopier.copyAsset(mActivity, SdkPaths.resApkName, mResApkFullDir);
                    mResApkFullDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.resApkPath;
                    String mResApkUnzipDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.unzipDir;
                    FileCopyUtil.unzip(mResApkFullDir, mResApkUnzipDir);
                }
            } else {
                File mResApkFileCheck = new File(mResApkPath);
                if (mResApkFileCheck.isFile() && mResApkFileCheck.exists()) {
                    File mResApkFile = null;
                    String mResApkFullDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.resApkPath;
                    mResApkFile = new File(mResApkFullDir);
                    if (mResApkFile.exists()) {
                        String mCurrentMd5 = Md5Util2.getFileMd5(mResApkFileCheck);
                        String mLocalMd5 = Md5Util2.getFileMd5(mResApkFile);
                        if (!mCurrentMd5.equals(mLocalMd5)) {
                            mResApkFile.delete();
                            ResourceCopier.copyFile(mActivity, mResApkPath, mResApkFullDir);
                            String mResApkUnzipDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.unzipDir;
                            // Unzips from the caller's path, not from the copy just made under the
                            // files directory.
                            FileCopyUtil.unzip(mResApkPath, mResApkUnzipDir);
                        }
                    } else {
                        ResourceCopier.copyFile(mActivity, mResApkPath, mResApkFullDir);
                        String mResApkUnzipDir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + SdkPaths.unzipDir;
                        FileCopyUtil.unzip(mResApkPath, mResApkUnzipDir);
                    }
                } else {
                    // Thrown inside the try, so the catch below catches it and throws a new
                    // RequestException with the same message.
                    throw new RequestException(0, "(Acme)\u8d44\u6e90\u5305\u521d\u59cb\u5316\u5f02\u5e38");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RequestException(0, "(Acme)\u8d44\u6e90\u5305\u521d\u59cb\u5316\u5f02\u5e38");
        }
    }

    /**
     * check if it is inited
     */

    public static boolean isInited() {
        return isInited;
    }

    /**
     * 判断是否需要悬浮窗权限弹窗标记
     */

    public static boolean isIsRequestFloatPermission() {
        return isRequestFloatPermission;
    }

    /**
     * is user logged in
     */
    public static boolean isLogin() {
        boolean isLoggedIn = false;
        if (ChannelConfig.featureEnabled) {
            isLoggedIn = LoginManager.getTempUserInfo() != null;
        } else {
            isLoggedIn = LoginManager.getUserInfo() != null;
        }
        return isLoggedIn;
    }

    /**
     * True only for type codes 4 and 9.
     */
    public static boolean isV2JHState() {
        return ChannelConfig.configType == 4 || ChannelConfig.configType == 9;
    }

    /**
     * True for codes 3, 4, 5, 6, 7 and 9, and false for 1, 2 and 8.
     */
    public static boolean isV2JHUrl() {
        return ChannelConfig.configType == 4
                || ChannelConfig.configType == 6
                || ChannelConfig.configType == 7
                || ChannelConfig.configType == 5
                || ChannelConfig.configType == 9
                || ChannelConfig.configType == 3;
    }

    /**
     * Login method
     * Requires a successful authorization first
     */

    public static void login(Activity mActivity, final LoginCallBack mLoginCallBack, RegisterCallBack mRegisterCallBack) {
        // A null activity keeps the previous mLoginActivity, but the permission check below still
        // needs a non-null activity on API 23+.
        if (mActivity != null) {
            mLoginActivity = mActivity;
        }
        // Same nine-permission check as in authorization.
        if (Build.VERSION.SDK_INT >= 23 && mActivity.getApplicationInfo().targetSdkVersion >= 23) {
            String[] needPermissions = {Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.KILL_BACKGROUND_PROCESSES,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE
            };
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < needPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mActivity, needPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(needPermissions[i]);
                }

            }
            if (deniedPermissions.size() > 0) {
                for (int i = 0; i < deniedPermissions.size(); i++) {
                    Logger.d(deniedPermissions.get(i));
                }
                // When any permission is missing, login is abandoned: onLoginCancel goes to the
                // callback stored by an earlier login (the new one is not stored yet), and the
                // request result is handled by onRequestPermissionsResult, which reports through
                // the auth callback.
                ToastUtil.showToast(mActivity, "(Acme)\u90e8\u5206\u5fc5\u8981\u6743\u9650\u7533\u8bf7\u672a\u901a\u8fc7\uff0c\u8bf7\u5141\u8bb8\u540e\u518d\u884c\u767b\u5f55", Toast.LENGTH_SHORT);
                if (CallbackHub.getInstance().getLoginCallBack() != null) {
                    CallbackHub.getInstance().getLoginCallBack().onLoginCancel();
                }
                ActivityCompat.requestPermissions(mActivity, needPermissions, 1895);
                return;
            }
        }
        // Without a completed authorization only a toast is shown and no login callback is
        // invoked.
        if (isInited()) {
            // The login and register callbacks are stored only here, after the permission and init
            // checks pass.
            CallbackHub.getInstance().setLoginCallBack(mLoginCallBack);
            CallbackHub.getInstance().setRegisterCallBack(mRegisterCallBack);
            // Without network onLoginFail goes to the callback just stored.
            if (!Validator.isNetworkAvailable(mActivity)) {
                CallbackHub.getInstance().getLoginCallBack().onLoginFail();
            } else {
                // With SWITCH_FUNCTION, the LoginDefault key in YLBackDoor.ini picks the path. It
                // defaults to true when the asset or key is missing, which leads to
                // loginWithSavedAccount, while an explicit false uses autoLogin. Without
                // SWITCH_FUNCTION, autoLogin is always used.
                if (YLSYSContants.SWITCH_FUNCTION) {
                    InputStream is = null;
                    boolean mLoginDefault = true;
                    try {
                        Properties properties = new Properties();
                        is = mActivity.getResources().getAssets().open("YLBackDoor.ini");
                        properties.load(is);
                        mLoginDefault = Boolean.parseBoolean(properties.get("LoginDefault").toString());
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (mLoginDefault) {
                        LoginManager.loginWithSavedAccount(mActivity);
                    } else {
                        LoginManager.autoLogin(mActivity);
                    }
                } else {
                    LoginManager.autoLogin(mActivity);
                }
            }
        } else {
            ToastUtil.showToast(mActivity, "(Acme)\u8bf7\u8054\u7cfb\u5ba2\u670d\uff1aSY has not auth", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Logs out the current account
     */

    public static void logoutAccount() {
        // Stored account, session and cached data are cleared, then both user stores, before any
        // UI is torn down, so isLogin is false by the time the logout callback runs.
        AccountManager.getInstance().clearLoginData();
        AccountManager.getInstance().clearSessionData();
        AccountManager.getInstance().clearCachedData();
        LoginManager.setUserInfo(null);
        LoginManager.setTempUserInfo(null);
        YLSYGame.setIsRequestFloatPermission(false); //退出登录后重置悬浮窗状态
        // Finishes tracked activities, dismisses dialogs and removes the floating window, then
        // notifies the game last.
        ActivityStack.getInstance().finishAll();
        DialogManager.getInstance().dismissAll();
        FloatWindowManager.getInstance().removeAllViews();
        if (CallbackHub.getInstance().getLogoutCallBack() != null) {
            CallbackHub.getInstance().getLogoutCallBack().onLogout();
        }
    }

    /**
     * Handles only request code 1895, the code used by authorization and login. A first result
     * other than granted reports auth failure. If it was granted (the first is INTERNET, which is
     * always granted), all nine permissions are checked again, and success is reported only when
     * none is still denied; otherwise auth failure is reported.
     */
    public static void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {

        // Any other request code is ignored, so the host activity must pass results for 1895 here.
        if (requestCode == 1895) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String[] needPermissions = {Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.KILL_BACKGROUND_PROCESSES,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE
                };
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < needPermissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(mActivity, needPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(needPermissions[i]);
                    }
                }
                // Success only when the recheck finds no permission denied; this is the point
                // where isInited becomes true after a request.
                if (deniedPermissions.size() <= 0) {
                    isInited = true;
                    if (CallbackHub.getInstance().getAuthCallBack() != null) {
                        CallbackHub.getInstance().getAuthCallBack().onAuthSuccess();
                    }
                } else if (CallbackHub.getInstance().getAuthCallBack() != null) {
                    CallbackHub.getInstance().getAuthCallBack().onAuthFailed();
                }
            } else {
                if (CallbackHub.getInstance().getAuthCallBack() != null) {
                    CallbackHub.getInstance().getAuthCallBack().onAuthFailed();
                }
            }
        }
    }

    /**
     * used for paying
     */
    public static void pay(final Activity mActivity, final PayOrderInfo mPayOrderInfo,
                           final PayCallBack mPayCallBack) {
        // Logged in means the same store test as isLogin; when not logged in only a toast appears
        // and no pay callback is invoked.
        if (!isLogin()) {
            ToastUtil.showToast(mActivity, "(Acme)\u8bf7\u8054\u7cfb\u5ba2\u670d\uff1aSY has not logged", Toast.LENGTH_SHORT);
        } else {
            // A non-empty message from validation means the order is rejected: the message is
            // shown and onPayCancel is called.
            String mMessage = Validator.validateOrderInfo(mPayOrderInfo);
            if (!TextUtils.isEmpty(mMessage)) {
                ToastUtil.showToast(mActivity, mMessage, Toast.LENGTH_SHORT);
                if (mPayCallBack != null) {
                    mPayCallBack.onPayCancel();
                }
            } else {
                // Stored only for orders that passed validation.
                CallbackHub.getInstance().setPayCallBack(mPayCallBack);
                DialogManager.getInstance().showProgressDialog(mActivity, "正在跳转安全支付...", true, new ActionCallBack() {
                    @Override
                    public void onActionResult(final int resultCode, Object dataObj) {
                        DialogManager.getInstance().dismissProgressDialog();
                        // Result code 1 from the progress dialog means continue; any other code is
                        // treated as a cancel below.
                        if (resultCode == 1) {
                            // With featureEnabled the order is first created on the server, and
                            // the returned order id replaces the caller's.
                            if (ChannelConfig.featureEnabled) {
                                Dialog dialog = DialogManager.getInstance().showLoadingDialog(mActivity, "正在跳转安全支付...");
                                final CreateOrderRequest mDeepCreateOrderControl = new CreateOrderRequest(mActivity);
                                mDeepCreateOrderControl.createOrder(mPayOrderInfo, new ActionCallBack() {
                                    @Override
                                    public void onActionResult(final int resultCode, Object dataObj) {
                                        DialogManager.getInstance().dismissLoadingDialog();
                                        if (resultCode == 1) {
                                            // On success dataObj is a DeepCreateResponse. The pay
                                            // center gets a copy of the caller's order with the
                                            // server order id and the name of LoginManager's main
                                            // user.
                                            DeepCreateResponse response = (DeepCreateResponse) dataObj;
                                            final PayOrderInfo mPayOrderInfoTemp = new PayOrderInfo(mPayOrderInfo);
                                            mPayOrderInfoTemp.setOrder(response.getOrderid());
                                            mPayOrderInfoTemp.setUserName(LoginManager.getUserInfo().getUserName());
                                            PageLauncher.startPayCenter(mActivity, mPayOrderInfoTemp);
                                        } else {
                                            // On failure dataObj is read as a String message; null
                                            // or empty falls back to a generic toast. The floating
                                            // window is shown again and onPayFailed is called.
                                            String mMsg = (String) dataObj;
                                            if (TextUtils.isEmpty(mMsg)) {
                                                ToastUtil.showToast(mActivity, "(Acme)\u652f\u4ed8\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT);
                                            } else {
                                                ToastUtil.showToast(mActivity, mMsg, Toast.LENGTH_SHORT);
                                            }
                                            FloatWindowManager.getInstance().checkShow(mActivity);
                                            if (mPayCallBack != null) {
                                                mPayCallBack.onPayFailed();
                                            }
                                        }
                                    }
                                });
                                // Cancelling the loading dialog stops the order request, shows the
                                // floating window again and reports onPayCancel.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        mDeepCreateOrderControl.cancelTask();
                                        FloatWindowManager.getInstance().checkShow(mActivity);
                                        if (mPayCallBack != null) {
                                            mPayCallBack.onPayCancel();
                                        }
                                    }
                                });
                            } else {
                                // Without featureEnabled no server call is made, and the copy
                                // keeps the caller's own order id.
                                final PayOrderInfo mPayOrderInfoTemp = new PayOrderInfo(mPayOrderInfo);
                                mPayOrderInfoTemp.setOrder(mPayOrderInfo.getOrder());
                                mPayOrderInfoTemp.setUserName(LoginManager.getUserInfo().getUserName());
                                PageLauncher.startPayCenter(mActivity, mPayOrderInfoTemp);
                            }
                        } else {
                            // Any non-1 result from the progress dialog restores the floating
                            // window and reports onPayCancel.
                            FloatWindowManager.getInstance().checkShow(mActivity);
                            if (mPayCallBack != null) {
                                mPayCallBack.onPayCancel();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * register logout callback
     */
    public static void registerLogoutCallBack(LogoutAccountCallBack mLogoutCallBack) {
        CallbackHub.getInstance().setLogoutCallBack(mLogoutCallBack);
    }

    /**
     * Set whether to request floating window permission pop-up window
     */

    public static void setIsRequestFloatPermission(boolean enable) {
        isRequestFloatPermission = enable;
    }

    /**
     * 显示浮窗
     */

    public static void showSdkFloatWindow(final Activity mActivity) {
        //延时展示悬浮窗
        if (!DialogManager.getInstance().isAnyShowing()) {
            // new Handler() with no argument binds to the calling thread's Looper, so this method
            // must be called on a thread that has one. checkShow then runs on that thread rather
            // than on the Timer thread.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    FloatWindowManager.getInstance().checkShow(mActivity);
                }
            };
            // A new Timer is created on every call; its thread ends after the one task.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                    timer.cancel();
                }
            };
            // The window is shown 500 ms later. If any SDK dialog is showing at call time, nothing
            // is scheduled at all.
            timer.schedule(task, 500);
        }
    }

    /**
     * 角色信息上报
     */

    public static void submitUserGameRole(Context mContext, String mServerId, String mServerName, String mRoleId, String mRoleName, String mRoleLevel, String mOrder) {
        // Needs a user in LoginManager's main store, and the temp store too when featureEnabled,
        // since both user names are read directly.
        RoleInfoSubmitTask mRoleInfoSubmitTask = new RoleInfoSubmitTask(mContext);
        // The first report is always sent with the main user's name.
        mRoleInfoSubmitTask.submitRoleInfo(LoginManager.getUserInfo().getUserName(), mServerName, mRoleId, mRoleName, mRoleLevel, mOrder, null);
        if (ChannelConfig.featureEnabled) {
            RoleInfoRequest mRoleInfoSubmitTaskNew = new RoleInfoRequest(mContext);
            // With featureEnabled a second report goes out with the temp user's name; this request
            // takes mOrder as its second argument, unlike the first.
            mRoleInfoSubmitTaskNew.submitRoleInfo(LoginManager.getTempUserInfo().getUserName(), mOrder, mServerName, mRoleId, mRoleName, mRoleLevel, null);
        }
    }
}
