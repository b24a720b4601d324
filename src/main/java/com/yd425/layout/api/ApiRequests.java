/*
 * Builds and sends signed HTTP POST requests for a game SDK's account, payment, gift, advert,
 * statistics and role-reporting endpoints. Most static methods follow one path: addCommonParams
 * seeds an ArrayList of name/value pairs, method-specific fields and a millisecond "time" are
 * appended, and a "flag" MD5 over a fixed concatenation of some fields plus a key is added last.
 * The list then goes to HttpToolkit.doPost with a URL constant from YLSYSContants, and
 * HttpToolkit.dataSwitch converts the reply into the caller's class. The deep-channel methods skip
 * the common fields and post to getDeepApi() plus a path with a 30000 argument. When
 * YLSYGame.isV2JHUrl() is true they use getTime's ten-digit value and signParams' sorted signature
 * instead. The class has no fields, so calls share no state.
 */
package com.yd425.layout.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pudding.log.Logger;
import com.pudding.net.PuddingException;
import com.pudding.net.http.HttpToolkit;
import com.yd425.layout.bean.PayInfoWrapper;
import com.yd425.layout.bean.PersonalInfo;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.constant.YLSYSContants;
import com.yd425.layout.storage.LoginManager;
import com.yd425.layout.util.Md5Util2;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.main.YLSYGame;
import com.ylwl.fixpatch.AntilazyLoad;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request builders, so an instance carries nothing and callers use the methods
 * through the class name.
 */
public class ApiRequests {

    /**
     * Boolean.FALSE unboxes to false, so the println never runs and constructing an instance has
     * no visible effect.
     */
    public ApiRequests() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 请求礼包码
     */
    public static <T extends ResultWrapper> T requestGiftKey(Class<T> clazz, Context context, String userName, String giftId, String phone) throws PuddingException {
        // The gift endpoints use their own id/key pair instead of PID/PKEY, and the same pair is
        // folded into the flag below.
        String appId = "YOUR_GIFT_PID";
        String appKey = "YOUR_GIFT_KEY";
        // Milliseconds since the epoch as a decimal string, currently 13 digits; every non-deep
        // method builds its timestamp this way.
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", appId));
        params.add(new BasicNameValuePair("giftid", giftId));
        params.add(new BasicNameValuePair("username", userName));
        // user_phone is sent only when phone is non-null; an empty string still produces the pair.
        if (phone != null) {
            params.add(new BasicNameValuePair("user_phone", phone));
        }
        params.add(new BasicNameValuePair("time", time));
        // The flag is the MD5 of userName, time, appId and appKey joined with no separators in
        // that order, so changing any of these values or their order yields a different digest.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + appId + appKey)));
        // dataSwitch's result is cast to T without a check; the context argument is not read
        // anywhere in this method.
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_GIFTKEY, params), clazz);
    }

    /**
     * 游戏内广告列表
     */

    public static <T extends ResultWrapper> T fetchAdNotice(Class<T> clazz, String userName) throws PuddingException {
        // No time field is sent, so the flag depends only on PID, userName and PKEY and is the
        // same for every call by one user.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        // The user name goes under "userName" here, not the "username" key used by the other
        // requests.
        params.add(new BasicNameValuePair("userName", userName));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(YLSYSContants.PID + userName + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_AD_NOTICE, params), clazz);
    }

    /**
     * 请求充值记录
     */
    public static <T extends ResultWrapper> T fetchPayRecords(Class<T> clazz, String userName, int page, int limit) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", pid));
        // gameID carries the same PID value as pid.
        params.add(new BasicNameValuePair("gameID", pid));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("limit", limit + ""));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("time", time));
        // The digest joins userName, pid twice and key; time and the paging values are sent but
        // are not part of it.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + pid + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.PAY_RECORD_LIST_URL, params), clazz);
    }

    /**
     * 完善用户信息请求接口
     */
    public static <T extends ResultWrapper> T updateUserOtherInfo(Class<T> clazz, String userName, PersonalInfo userData) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        // userData must be non-null, since every profile field below is read from it.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        // Each profile getter's result is sent as is, including the city id under "localid" and
        // the nickname from getUserIName.
        params.add(new BasicNameValuePair("image", userData.getImageUrl()));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("address", userData.getAddress()));
        params.add(new BasicNameValuePair("phone", userData.getPhone()));
        params.add(new BasicNameValuePair("realname", userData.getRealName()));
        params.add(new BasicNameValuePair("birthday", userData.getBirthday()));
        params.add(new BasicNameValuePair("nickname", userData.getUserIName()));
        params.add(new BasicNameValuePair("province", userData.getProvince()));
        params.add(new BasicNameValuePair("city", userData.getCity()));
        params.add(new BasicNameValuePair("localid", userData.getCityiId()));
        params.add(new BasicNameValuePair("zone", userData.getZone()));
        params.add(new BasicNameValuePair("email", userData.getEmail()));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // Only userName, time, pid and key enter the flag, so none of the profile fields are
        // covered by the digest.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(YLSYSContants.UPDATE_USER_OTHER_INFO, params), clazz);

    }

    /**
     * 判断手机验证码是否正确
     */
    public static <T extends ResultWrapper> T checkPhoneCode(Class<T> clazz, String phone, String code) throws PuddingException {
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        // The phone number, not the verification code, heads the digest string.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(phone + time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.CHECK_PHONE_CODE_URL, params), clazz);
    }


    /**
     * 用户登录
     */
    public static <T extends ResultWrapper> T login(Class<T> clazz, String userName, String password, Context context) throws PuddingException {
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        // INTRODUCTION is sent on login as well as on register.
        params.add(new BasicNameValuePair("introduction", YLSYSContants.INTRODUCTION));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        // The context is needed only to read the device IMEI.
        params.add(new BasicNameValuePair("imei", DeviceUtil.getIMEI(context)));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.LOGIN_URL, params), clazz);
    }

    /**
     * 绑定手机
     */
    public static <T extends ResultWrapper> T bindPhone(Class<T> clazz, String userName, String phone, String verifyCode) throws PuddingException {
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", verifyCode));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        // The flag is keyed on the phone number rather than the user name, matching checkPhoneCode
        // and getVerifyCode.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(phone + time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.BIND_PHONE, params), clazz);
    }

    /**
     * 注册
     *
     * @param isHasPhoneNum 是否有手机号
     */
    public static <T extends ResultWrapper> T register(Class<T> clazz, String userName, String password, String phoneCode, Context context, boolean isHasPhoneNum, String realName, String idCard) throws PuddingException {
        // Registration type is "1" when the player has a phone number and "3" when not; for
        // example, isHasPhoneNum=false gives type "3".
        String type = "1";
        String time = System.currentTimeMillis() + "";
        if (!isHasPhoneNum) {
            type = "3";
        }

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("type", type));
        // The code pair is sent only for type "3", that is, only when isHasPhoneNum is false.
        if (type.equals("3")) {
            params.add(new BasicNameValuePair("code", phoneCode));
            if (isHasPhoneNum) {
                params.add(new BasicNameValuePair("ignore_code", "1"));
            }
        }
        params.add(new BasicNameValuePair("otherid", YLSYSContants.OTHER));
        params.add(new BasicNameValuePair("sourceid", YLSYSContants.SOURCEID));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("imei", DeviceUtil.getIMEI(context)));
        // Device model and the phone number read from the device go along with the IMEI.
        params.add(new BasicNameValuePair("unit", DeviceUtil.getDeviceUnit()));
        params.add(new BasicNameValuePair("phone", DeviceUtil.getPhoneNumber(context)));
        params.add(new BasicNameValuePair("introduction", YLSYSContants.INTRODUCTION));
        // TextUtils.isEmpty treats null as empty, so the id card and real name are sent together
        // only when both hold text; if either is missing, both are left out.
        if (!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(realName)) {
            params.add(new BasicNameValuePair("idcard", idCard));
            params.add(new BasicNameValuePair("iname", realName));
        }
        params.add(new BasicNameValuePair("time", time));
        // The flag covers userName, time, PID and PKEY; the password and type are not part of it.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.REGISTER_URL, params), clazz);
    }


    /**
     * 提交游戏角色信息
     */
    public static <T extends ResultWrapper> T submitGameData(Class<T> clazz, String userName, String roleId, String roleName, String serverNum, String serverName, String roleLevel) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("roleid", roleId));
        params.add(new BasicNameValuePair("level", roleLevel));
        params.add(new BasicNameValuePair("rolename", roleName));
        // Server number and name go through the one-argument URLEncoder.encode, which uses the
        // platform default charset and needs non-null input; role id, name and level are sent
        // unencoded.
        params.add(new BasicNameValuePair("serverNum", URLEncoder.encode(serverNum)));
        params.add(new BasicNameValuePair("serverName", URLEncoder.encode(serverName)));
        // Same userName + time + pid + key digest used by most account requests.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(YLSYSContants.SUBMIT_GAME_DATA, params), clazz);
    }
    /**
     * 支付请求
     */
    public static Object requestPayment(Class<?> clazz, Context context, PayInfoWrapper payInfoWrapper) throws PuddingException, JSONException {

        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        // The IMEI is read once and reused both for the "imei" field and as the default ext1
        // value.
        String imei = DeviceUtil.getIMEI(context);

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("username", payInfoWrapper.getUserName()));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // mode and cps are fixed values for every payment request.
        params.add(new BasicNameValuePair("mode", "1"));
        params.add(new BasicNameValuePair("cps", "2"));

        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("serverNum", payInfoWrapper.getServerNum()));
        params.add(new BasicNameValuePair("bank", payInfoWrapper.getBank()));
        params.add(new BasicNameValuePair("playerName", payInfoWrapper.getPlayerName()));
        params.add(new BasicNameValuePair("extra", payInfoWrapper.getExtra()));
        // Concatenating with an empty string turns the amount into its decimal text form.
        params.add(new BasicNameValuePair("amount", payInfoWrapper.getAmount() + ""));
        params.add(new BasicNameValuePair("order", payInfoWrapper.getOrder()));

        params.add(new BasicNameValuePair("productName", payInfoWrapper.getProductName()));

        // 充值卡支付需附带卡信息
        if (payInfoWrapper.getPayMethod() == 4) {
            // Card amount, number and password are added only for pay method 4.
            params.add(new BasicNameValuePair("cardAmount", payInfoWrapper.getCardAmount()));
            params.add(new BasicNameValuePair("cardNum", payInfoWrapper.getCardNum()));
            params.add(new BasicNameValuePair("cardPwd", payInfoWrapper.getCardPwd()));
        }
        // Voucher type, deduction and voucher key are sent for every pay method, whatever their
        // values.
        params.add(new BasicNameValuePair("vouType", payInfoWrapper.getVouType()));
        params.add(new BasicNameValuePair("deduction", payInfoWrapper.getDeduction()));
        params.add(new BasicNameValuePair("vouKey", payInfoWrapper.getVouKey()));
        // Pay method 17 sends ext1 as the JSON text {"isPage":"1"}; any other method sends the
        // IMEI there. JSONObject.put declares JSONException, which is why this method throws it.
        if (payInfoWrapper.getPayMethod() == 17) {
            JSONObject ext = new JSONObject();
            ext.put("isPage", "1");
            params.add(new BasicNameValuePair("ext1", ext.toString()));
        } else {
            params.add(new BasicNameValuePair("ext1", imei));
        }
        // The flag uses the wrapper's user name with time, pid and key; order, amount and card
        // fields are not part of it.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(payInfoWrapper.getUserName() + time + pid + key)));
        // Unlike the generic methods, the converted object is returned as a plain Object without a
        // cast.
        return HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.PAYMENT_URL, params), clazz);

    }

    /**
     * 创建deep订单接口
     */
    public static Object createDeepOrder(Class<?> clazz, String order, String userName, String amount, String extra, String serverNum, String serverName, String role) throws Exception {
        // On the V2 path the time is the ten-digit value from getTime; otherwise it is the
        // 13-digit millisecond string.
        String time;
        if (YLSYGame.isV2JHUrl()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        // The chosen path is appended to getDeepApi() when posting, so the constants hold paths
        // relative to that base.
        String url = YLSYGame.isV2JHUrl() ? YLSYSContants.DLDEEP_CREATE_ORDER_URL : YLSYSContants.DEEP_CREATE_ORDER_URL;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // Deep requests use the PID_SUPER/PKEY_SUPER pair and do not call addCommonParams.
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID_SUPER));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("order", order));
        params.add(new BasicNameValuePair("username", userName));
        // Role and server name are URL-encoded; extra and amount are sent unencoded.
        params.add(new BasicNameValuePair("role", URLEncoder.encode(role)));
        params.add(new BasicNameValuePair("serverNum", serverNum));
        params.add(new BasicNameValuePair("serverName", URLEncoder.encode(serverName)));

        params.add(new BasicNameValuePair("extra", extra));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("channel", "deep425"));
        // The legacy flag joins userName, time, PID_SUPER and PKEY_SUPER. The V2 branch instead
        // signs every pair added so far, and signParams sorts this list in place, so the pairs are
        // posted in name order with flag appended last.
        if (!YLSYGame.isV2JHUrl()) {
            params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + YLSYSContants.PID_SUPER + YLSYSContants.PKEY_SUPER)));
        } else {
            params.add(new BasicNameValuePair("flag", signParams(params, YLSYSContants.PKEY_SUPER)));
        }

        // The third doPost argument, 30000, is passed only by the deep requests.
        return HttpToolkit.dataSwitch(HttpToolkit.doPost(YLSYSContants.getDeepApi() + url, params, 30000),
                clazz);
    }

    /**
     * Returns an MD5 over the pairs sorted by name and joined as name=value&, followed by
     * key=<key>. For example, pairs pid=P and amount=A give the string "amount=A&pid=P&key=K"
     * before hashing.
     */
    public static String signParams(ArrayList<NameValuePair> params, String key) {
        // Sorts the caller's list in place, so its order afterwards is the signed order.
        // Collections.sort is stable, so pairs with the same name keep their original relative
        // order.
        Collections.sort(params, new Comparator<NameValuePair>() {
            {
                // Boolean.FALSE unboxes to false, so this initializer block never prints anything.
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            public int compare(NameValuePair o1, NameValuePair o2) {
                // String.compareTo compares UTF-16 code units case-sensitively, so all upper-case
                // names sort before lower-case ones, for example "Zone" before "amount".
                return o1.getName().compareTo(o2.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        // Values are appended raw with no encoding, and a null value becomes the text "null"
        // through string concatenation.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&");
        }
        // 求签名（日志中不含密钥）
        Logger.v("签名之前:" + sb.toString());
        // The key follows the trailing '&' left by the loop, so the string always ends with
        // key=<key>.
        sb.append("key=" + key);
        String sign = Md5Util2.MD5(sb.toString());
        Logger.v("签名之后:" + sign);
        return sign;
    }

    /**
     * Appends the same four client fields each time; callers add it first, but the
     * MD5-concatenation flags do not depend on where these pairs sit in the list.
     */
    public static void addCommonParams(ArrayList<NameValuePair> params) {
        params.add(new BasicNameValuePair("isVM", String.valueOf(YLSYSContants.IS_VIM)));
        params.add(new BasicNameValuePair("version", "3.3"));
        params.add(new BasicNameValuePair("os", "android"));
        // SDK_INT is the Android API level as an integer, for example "28".
        params.add(new BasicNameValuePair("os_version", Build.VERSION.SDK_INT + ""));
    }


    /**
     * 获取登录底部广告
     */
    public static <T extends ResultWrapper> T getLoginBottomAdvert(Class<T> clazz) throws PuddingException {
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        // No user field is involved, so the flag is built from time, PID and PKEY only.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_LOGIN_BOTTOM_ADVER_INFO, params), clazz);
    }


    /**
     * 获取手机验证码
     */
    public static <T extends ResultWrapper> T getVerifyCode(Class<T> clazz, String phone) throws PuddingException {
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        // The flag starts with the phone number, as in checkPhoneCode.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(phone + time + YLSYSContants.PID + YLSYSContants.PKEY)));

        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_VERIFY_URL, params), clazz);
    }

    /**
     * 请求礼包列表
     */
    public static <T extends ResultWrapper> T fetchGiftList(Class<T> clazz, String userName, int
            page, int pageSize) throws PuddingException {
        String pid = YLSYSContants.PID;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        addCommonParams(params);
        // The "pid" field carries the gift id used for the digest, while the game's own PID goes
        // under "flagpid".
        params.add(new BasicNameValuePair("pid", "YOUR_GIFT_PID"));//加密所使用
        params.add(new BasicNameValuePair("flagpid", pid));
        // LoginManager.getUserInfo() is dereferenced directly, so a user must already be stored
        // there before this call.
        params.add(new BasicNameValuePair("gameid", LoginManager.getUserInfo().getGameId()));
        params.add(new BasicNameValuePair("pageSize", pageSize + ""));//	每页数
        params.add(new BasicNameValuePair("platform", "android"));//	平台(ios或者android)
        params.add(new BasicNameValuePair("businessplatform", "mobilegame"));//	固定
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("username", userName));
        // Signed with the gift id/key pair, the same way as requestGiftKey: userName, time, gift
        // id, gift key.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + "YOUR_GIFT_PID" + "YOUR_GIFT_KEY")));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GIFT_LIST, params), clazz);
    }

    /**
     * 获取用户个人资料
     */
    public static <T extends ResultWrapper> T getUserInfo(Class<T> clazz, String userName, String password) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        // The password is sent as given; it is not part of the flag.
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_USER_INFO_URL, params), clazz);
    }

    /**
     * 更新实名信息
     */
    public static <T extends ResultWrapper> T updateUserIdInfo(Class<T> clazz, String userName, String idCard, String realName) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("idcard", idCard));
        params.add(new BasicNameValuePair("iname", realName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // The id card and real name are not included in the digest.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.UPDATE_USER_ID_INFO, params), clazz);

    }

    /**
     * 提交deep角色信息
     */
    public static <T extends ResultWrapper> T submitDeepRole(Class<T> clazz, String userName, String level, String roleID, String role, String server, String serverName) throws Exception {
        // Deep role reports use the PID_SUPER/PKEY_SUPER pair and skip the common fields.
        String pid = YLSYSContants.PID_SUPER;
        String key = YLSYSContants.PKEY_SUPER;
        String time;
        if (YLSYGame.isV2JHUrl()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url = YLSYGame.isV2JHUrl() ? YLSYSContants.DLDEEP_SUBMITROLE_URL : YLSYSContants.DEEP_SUBMITROLE_URL;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("roleID", roleID));
        // Only the role and server name are URL-encoded; level, ids and server number go as is.
        params.add(new BasicNameValuePair("role", URLEncoder.encode(role)));
        params.add(new BasicNameValuePair("level", level));
        params.add(new BasicNameValuePair("server", server));
        params.add(new BasicNameValuePair("serverName", URLEncoder.encode(serverName)));
        params.add(new BasicNameValuePair("channel", "deep425"));
        if (!YLSYGame.isV2JHUrl()) {
            // The legacy flag covers pid, time and key only, with no user name, unlike
            // createDeepOrder.
            params.add(new BasicNameValuePair("flag", Md5Util2.MD5(pid + time + key)));
        } else {
            // signParams sorts the list in place before hashing every pair added so far; flag is
            // then appended after the sorted pairs.
            params.add(new BasicNameValuePair("flag", signParams(params, YLSYSContants.PKEY_SUPER)));
        }
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.getDeepApi() + url, params, 30000), clazz);
    }


    /**
     * 获取充值广告
     */
    public static <T extends ResultWrapper> T getRechargeAdvert(Class<T> clazz) throws PuddingException {
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        // Signed like getLoginBottomAdvert: time, PID and PKEY.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_RECHARGE_ADVERT_INFO, params), clazz);
    }

    /**
     * 获取玩家余额
     */
    public static <T extends ResultWrapper> T getUserCoin(Class<T> clazz, String userName) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // Same userName + time + pid + key digest as the other balance and account requests.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_USER_COIN_URL, params), clazz);
    }

    /**
     * 获取玩家信息
     */
    public static <T extends ResultWrapper> T getUserInfoOther(Class<T> clazz, String userName, String password) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // Sends the same fields as getUserInfo but posts to GET_USER_INFO_OTHER.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_USER_INFO_OTHER, params), clazz);
    }

    /**
     * deep登录
     */
    public static Object deepLogin(Class<?> clazz, String openid, String token, String imei) throws Exception {
        String time;
        if (YLSYGame.isV2JHUrl()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        String url = YLSYGame.isV2JHUrl() ? YLSYSContants.DLDEEP_LOGIN_URL : YLSYSContants.DEEP_LOGIN_URL;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The openid, token and IMEI come from the caller; only the pid and time are produced
        // here.
        params.add(new BasicNameValuePair("openid", openid));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("channel", "deep425"));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID_SUPER));
        params.add(new BasicNameValuePair("time", time));
        if (!YLSYGame.isV2JHUrl()) {
            // The legacy flag joins PID_SUPER, time and PKEY_SUPER; openid and token are not part
            // of it.
            params.add(new BasicNameValuePair("flag", Md5Util2.MD5(YLSYSContants.PID_SUPER + time + YLSYSContants.PKEY_SUPER)));
        } else {
            // In V2 mode the sorted signature covers openid, token, imei, channel, pid and time.
            params.add(new BasicNameValuePair("flag", signParams(params, YLSYSContants.PKEY_SUPER)));
        }
        return HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.getDeepApi() + url, params, 30000), clazz);
    }

    /**
     * 获取服务器当前时间
     */
    public static <T extends ResultWrapper> T getNowTime(Class<T> clazz) throws PuddingException {
        // The request carries the local clock reading; the server's time comes back in the
        // response.
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(time + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.NOW_TIME, params), clazz);
    }

    /**
     * 获取玩家余额
     */
    public static <T extends ResultWrapper> T getUserCoinOther(Class<T> clazz, String userName) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // Same fields and digest as getUserCoin, posted to GET_USER_COIN_OTHER_URL.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_USER_COIN_OTHER_URL, params), clazz);
    }

    /**
     * 验证手机号是否关联账号
     */
    public static <T extends ResultWrapper> T checkUserAndPhone(Class<T> clazz, String phone, String code) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        // Phone-first digest, as in checkPhoneCode; the code is sent but not included in it.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(phone + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.CHECK_USER_AND_PHONE, params), clazz);
    }

    /**
     * 获取退出广告、轮播图
     */
    public static <T extends ResultWrapper> T getExitInfo(Class<T> clazz, String carouselClass) throws PuddingException {
        // This request sends neither time nor flag.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        // A null or empty carouselClass is sent as "0".
        if (TextUtils.isEmpty(carouselClass)) {
            carouselClass = "0";
        }
        params.add(new BasicNameValuePair("carousel_class", carouselClass));
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_EXIT_INFO, params), clazz);
    }

    /**
     * 更新用户密码
     */
    public static <T extends ResultWrapper> T updatePassword(Class<T> clazz, String userName, String newPwd) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("newPassword", newPwd));
        params.add(new BasicNameValuePair("time", time));
        // The fixed ignore=1 is always sent, and no old password is included.
        params.add(new BasicNameValuePair("ignore", "1"));
        // newPwd is not part of the digest.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.UPDATE_PWD_URL, params), clazz);
    }


    /**
     * 获得某个游戏下所有支付方式
     */
    public static <T extends ResultWrapper> T getPayList(Class<T> clazz, String userName) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("listFlag", "2"));
        // The user name goes under "payname" yet still heads the flag string.
        params.add(new BasicNameValuePair("payname", userName));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.PAY_LIST, params), clazz);
    }

    /**
     * 获取代金券列表
     */
    public static <T extends ResultWrapper> T getVoucher(Class<T> clazz, String serverNum, String userName) throws PuddingException {
        String pid = YLSYSContants.PID;
        String key = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", pid));
        // The server number is sent under the name "sid".
        params.add(new BasicNameValuePair("sid", serverNum));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + key)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.GET_VOUCHER, params), clazz);
    }

    /**
     * 获取用户的礼包列表
     */
    public static <T extends ResultWrapper> T getUserGift(Class<T> clazz, String userName) throws PuddingException {
        String pid = YLSYSContants.PID;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("time", time));
        // As in fetchGiftList, "pid" holds the gift id and the game PID goes in "flagpid".
        params.add(new BasicNameValuePair("pid", "YOUR_GIFT_PID"));
        params.add(new BasicNameValuePair("flagpid", pid));
        params.add(new BasicNameValuePair("username", userName));
        // This also depends on a user already held by LoginManager.
        params.add(new BasicNameValuePair("gameid",LoginManager.getUserInfo().getGameId()));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + "YOUR_GIFT_PID" + "YOUR_GIFT_KEY")));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(YLSYSContants.USER_GIFT, params), clazz);
    }

    /**
     * 兑换代金券
     */
    public static <T extends ResultWrapper> T exchangeVoucher(Class<T> clazz, String key, String userName) throws PuddingException {
        // The parameter named key is the voucher code sent under "key"; the signing key is pkey,
        // kept separate so the two do not clash.
        String pid = YLSYSContants.PID;
        String pkey = YLSYSContants.PKEY;
        String time = System.currentTimeMillis() + "";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        addCommonParams(params);
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("pid", pid));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + pid + pkey)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.EXCHANGE_VOUCHER, params), clazz);
    }

    /**
     * Cuts the millisecond clock to its first ten digits, which for a 13-digit value equals whole
     * seconds. For example, 1234567890123 becomes "1234567890"; a string shorter than ten
     * characters is returned unchanged.
     */
    public static String getTime() {
        String time = System.currentTimeMillis() + "";
        if (time.length() >= 10) {
            time = time.substring(0, 10);
        }
        return time;
    }

    /**
     * Reports a click of the given type; clickType sits between PID and PKEY in the flag.
     */
    public static <T extends ResultWrapper> T clickStatistics(Class<T> clazz, String clickType) throws PuddingException {
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("clickType", clickType));
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(time + YLSYSContants.PID + clickType + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.CLICK_STATISTICES, params), clazz);
    }


    /**
     * 验证码校验
     */
    public static <T extends ResultWrapper> T checkVaptcha(Class<T> clazz, String vaptchaToken, String scene) throws PuddingException {
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("vaptchaToken", vaptchaToken));
        params.add(new BasicNameValuePair("scene", scene));
        // The token and scene are both inside the digest, in the order time, PID, token, scene,
        // key.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(time + YLSYSContants.PID + vaptchaToken + scene + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.CHECK_VAPTCHA, params), clazz);
    }

    /**
     * Looks up a single order by number for a user; the order number is placed between time and
     * PID in the flag, as traced below.
     */
    public static <T extends ResultWrapper> T queryOrder(Class<T> clazz, String userName, String orderNum) throws PuddingException {
        String time = System.currentTimeMillis() + "";

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addCommonParams(params);
        params.add(new BasicNameValuePair("pid", YLSYSContants.PID));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("username", userName));
        params.add(new BasicNameValuePair("orderNum", orderNum));
        // Digest order is userName, time, orderNum, PID, PKEY.
        params.add(new BasicNameValuePair("flag", Md5Util2.MD5(userName + time + orderNum + YLSYSContants.PID + YLSYSContants.PKEY)));
        return (T) HttpToolkit.dataSwitch(HttpToolkit.doPost(
                YLSYSContants.QUERY_ORDER, params), clazz);
    }

}
