/*
 * Holds the static state the SDK shares: mutable fields that authorization fills in, and fixed
 * endpoint URLs. Every URL is a static final string built when the class initializes, so all of
 * them are fixed from that point on. Setting yx425.server later changes none of them, and it does
 * not change getDeepApi either, because that method also builds on the final base.
 */
package com.yd425.layout.constant;

/**
 * SDK 常量。所有接口地址都建在同一个服务器基址之下：基址取自 Java 系统属性 {@code yx425.server}
 * （类加载时读取一次），未设置时为本机回环地址 http://127.0.0.1:8425。
 */
public class YLSYSContants {

    /**
     * Read only once, while the class initializes, so the property has to be set before any code
     * touches this class.
     */
    private static final String BASE_URL = System.getProperty("yx425.server", "http://127.0.0.1:8425");

    // 授权时写入的参数
    public static String PID;

    public static String PKEY;

    public static String PID_SUPER;

    public static String PKEY_SUPER;

    public static int SCREEN_TYPE;

    public static boolean FULL_SCREEN;

    public static boolean SWITCH_FUNCTION;

    public static String INTRODUCTION;

    public static String SOURCEID;

    public static String OTHER;

    /** 1 为模拟器，0 为真机 */
    public static int IS_VIM;

    public static boolean IS_SPECAIL_SERVICE;

    public static String PACKAGE_NAME;

    /** 资源包的包名 */
    public static final String YL_RES_PACKAGE_NAME = "com.yd425.layout";

    // 账号
    public static final String LOGIN_URL = BASE_URL + "/api/login";

    public static final String REGISTER_URL = BASE_URL + "/api/register";

    public static final String GET_VERIFY_URL = BASE_URL + "/api/sendcode";

    public static final String CHECK_PHONE_CODE_URL = BASE_URL + "/api/checkcode";

    public static final String CHECK_VAPTCHA = BASE_URL + "/api/checkvaptcha";

    public static final String BIND_PHONE = BASE_URL + "/api/bindphone";

    public static final String CHECK_USER_AND_PHONE = BASE_URL + "/api/phoneusers";

    public static final String UPDATE_PWD_URL = BASE_URL + "/api/updatepwd";

    public static final String GET_USER_INFO_URL = BASE_URL + "/api/userinfo";

    public static final String GET_USER_INFO_OTHER = BASE_URL + "/api/userinfo_other";

    public static final String UPDATE_USER_OTHER_INFO = BASE_URL + "/api/updateuserinfo";

    public static final String UPDATE_USER_ID_INFO = BASE_URL + "/api/updateidinfo";

    public static final String SUBMIT_GAME_DATA = BASE_URL + "/api/submitrole";

    public static final String NOW_TIME = BASE_URL + "/api/nowtime";

    // 支付
    public static final String PAYMENT_URL = BASE_URL + "/api/pay";

    public static final String PAY_LIST = BASE_URL + "/api/paylist";

    public static final String PAY_RECORD_LIST_URL = BASE_URL + "/api/payrecords";

    public static final String QUERY_ORDER = BASE_URL + "/api/queryorder";

    public static final String GET_USER_COIN_URL = BASE_URL + "/api/usercoin";

    public static final String GET_USER_COIN_OTHER_URL = BASE_URL + "/api/usercoin_other";

    public static final String GET_VOUCHER = BASE_URL + "/api/vouchers";

    public static final String EXCHANGE_VOUCHER = BASE_URL + "/api/exchangevoucher";

    // 礼包
    public static final String GIFT_LIST = BASE_URL + "/api/gifts";

    public static final String USER_GIFT = BASE_URL + "/api/usergifts";

    public static final String GET_GIFTKEY = BASE_URL + "/api/giftkey";

    // 广告与统计
    public static final String GET_AD_NOTICE = BASE_URL + "/api/adnotice";

    public static final String GET_LOGIN_BOTTOM_ADVER_INFO = BASE_URL + "/api/loginadvert";

    public static final String GET_RECHARGE_ADVERT_INFO = BASE_URL + "/api/payadvert";

    public static final String GET_EXIT_INFO = BASE_URL + "/api/exitinfo";

    public static final String CLICK_STATISTICES = BASE_URL + "/api/clickstat";

    // 页面
    public static final String LB_PAY_URL = BASE_URL + "/page/lbpay";

    public static final String GAME_CENTER_URL = BASE_URL + "/page/gamecenter";

    // deep 接口：路径接在 getDeepApi() 之后，DLDEEP_* 为 V2 渠道使用
    public static final String DEEP_LOGIN_URL = "/v1/login";

    public static final String DEEP_CREATE_ORDER_URL = "/v1/createorder";

    public static final String DEEP_SUBMITROLE_URL = "/v1/submitrole";

    public static final String DLDEEP_LOGIN_URL = "/v2/login";

    public static final String DLDEEP_CREATE_ORDER_URL = "/v2/createorder";

    public static final String DLDEEP_SUBMITROLE_URL = "/v2/submitrole";

    public static String getDeepApi() {
        return BASE_URL + "/deep";
    }
}
