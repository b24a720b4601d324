/*
 * Validates user input for account, payment and identity screens. The validate methods return a
 * ready error message for the first rule that fails and null when all rules pass.
 * validateOrderInfo is the exception and returns an empty string on success; the is methods return
 * booleans. isAdult reads a birth date out of an ID number, isNetworkAvailable queries the system
 * connectivity service, and disallowSpaces installs an input filter on an EditText. The static
 * block fills provinceCodes when the class loads.
 */
package com.yd425.layout.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.yd425.layout.bean.PayOrderInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    /**
     * Maps two-digit codes to region names and is filled in the static block at the end of the
     * class.
     */
    static final Map<Integer, String> provinceCodes = new HashMap<Integer, String>();

    static final int[] checkCodes = new int[] { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

    static final int[] idWeights = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    public Validator() {
    }

    public static String validateVerifyCode(String value) {

        if (TextUtils.isEmpty(value)) {

            return "(425)请输入验证码";
        }
        return null;
    }

    /**
     * Accepts 2 to 8 characters from the range U+4E00 to U+9FA5, or 2 to 16 ASCII letters, never a
     * mix of the two; null, empty text and any asterisk fail before the regex runs.
     */
    public static boolean isValidPersonName(String value)
    {
        if (!TextUtils.isEmpty(value) && value.indexOf("*")<0)
        {
           return  value.matches("^(([\u4E00-\u9FA5]{2,8})|([a-zA-Z]{2,16}))$");
        }
        return false;
    }

    /**
     * Rejects null, empty and spaces-only text and anything containing an asterisk; other
     * whitespace, such as a tab, still counts as content.
     */
    public static boolean isValidInput(String value)
    {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.replace(" ", "")) && value.indexOf("*")<0)
        {
            return  true;
        }
        return false;
    }

    /**
     * cidNum must be non-null. For 18 characters, the eight digits after the first six are read as
     * yyyyMMdd, and adding 180000 raises the year by 18 while keeping month and day. Today must be
     * strictly after that day, so the 18th birthday itself returns false. Non-digit text in that
     * range throws an uncaught NumberFormatException.
     */
    public static boolean isAdult(String cidNum) {
        int idLength = cidNum.length();
        if (idLength == 18 || idLength == 15) {
            try {
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String stringDate = formatter.format(date);
                String birthDate = "";
                if (idLength == 18) {
                    birthDate = cidNum.substring(6, 14);
                } else {
                    birthDate = cidNum.substring(6, 12);
                }
                int birthDateValue = Integer.parseInt(birthDate);
                int adultDateValue = birthDateValue + 180000;
                String adultDateStr = adultDateValue + "";
                // Today is formatted and parsed back so that it compares at midnight, the same as
                // the adult date.
                Date today = formatter.parse(stringDate);
                Date adultDate = formatter.parse(adultDateStr);
                if (today.after(adultDate)) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Needs a non-null context; returns false when there is no active network or when that network
     * is not available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Checks fields in a fixed order and returns the message for the first empty one. The extra
     * field is then capped at 500 by getDoubleByteLength, which allows up to 250 non-ASCII or 500
     * ASCII characters.
     */
    public static String validateOrderInfo(PayOrderInfo payOrderInfo) {

        // 出错时的提示信息，全部通过时为空串
        String errorInfo = "";

        if (TextUtils.isEmpty(payOrderInfo.getUserName())) {
            errorInfo = "(425)用户名不得为空";
            return errorInfo;
        }

        if (TextUtils.isEmpty(payOrderInfo.getOrder())) {
            errorInfo = "(425)订单号不得为空";
            return errorInfo;
        }

        if (TextUtils.isEmpty(payOrderInfo.getPlayerName())) {
            errorInfo = "(425)角色名称不得为空";
            return errorInfo;
        }

        if (TextUtils.isEmpty(payOrderInfo.getProductName())) {
            errorInfo = "(425)商品名称不得为空";
            return errorInfo;
        }

        if (TextUtils.isEmpty(payOrderInfo.getServerNum())) {
            errorInfo = "(425)游戏区服信息不得为空";
            return errorInfo;
        }

        if (TextUtils.isEmpty(payOrderInfo.getExtra())) {
            errorInfo = "(425)扩展信息不得为空";
            return errorInfo;
        }

        int length = IoUtils.getDoubleByteLength(payOrderInfo.getExtra());

        if (length > 500) {
            errorInfo = "(425)扩展信息长度不得大于500";
            return errorInfo;
        }

        return errorInfo;
    }

    public static void disallowSpaces(EditText editText)
    {
        InputFilter filter = new InputFilter() {
            // Returning null keeps the typed text as it is, and returning a string replaces it; so
            // "a b" becomes "ab" and a single space becomes nothing.
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                String input = source + "";
                String replacement = input.replaceAll(" ", "");
                if (input.equals(" ")) {
                    replacement = "";
                } else {
                    // 不含空格时保留原输入，否则输入去掉空格后的文字
                    if (input.indexOf(" ") == -1) {
                        replacement = null;
                    }
                }
                return replacement;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[] { filter });
    }

    /**
     * Checks emptiness and a length of 6 to 20 first, then the confirmation field; it checks only
     * length, not which characters are used.
     */
    public static String validateNewPassword(String newPassword, String confirmPwd)
    {
        if (TextUtils.isEmpty(newPassword)) {

            return "(425)请输入新密码";

        } else if (newPassword.length() < 6 || newPassword.length() > 20) {

            return "(425)新密码为6-20位数字或字母!";
        }
        else {

            if(TextUtils.isEmpty(confirmPwd))
            {
                return "(425)请再次输入新密码";
            }
            else if(!newPassword.equals(confirmPwd))
            {
                return "(425)两次输入的密码不一致!";
            }
            else
            {
                return null;
            }
        }
    }

    public static boolean isValidPhone(String phone)
    {
        // Pattern.matches tests the whole string, so only exactly 11 digits with nothing else
        // pass.
        return TextUtils.isEmpty(phone)?false:Pattern.matches("\\d{11}",phone);

    }

    public static boolean isValidEmail(String value) {

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // The local part allows letters, digits, underscore, hyphen and dot. The domain is either
        // dotted labels ending in 2 to 4 letters or 1 to 3 digits, or a bracketed dotted-number
        // form with an optional closing bracket.
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(value);
        if (matcher.matches())
            return true;

        return false;
    }

    /**
     * Checks length only, 6 to 20; characters are checked in validateUsernameFormat.
     */
    public static String validateUsername(String username) {

        if (TextUtils.isEmpty(username)) {

            return "(425)请输入用户名";
        } else if (username.length() < 6 || username.length() > 20) {

            return "(425)用户名长度需为6~20位数";
        }
        return null;
    }

    /**
     * Applies the same length rule, then requires the first character to be an ASCII letter and
     * the rest to be letters or digits; "a12345" passes, and "1abcde" fails on its first
     * character.
     */
    public static String validateUsernameFormat(String username) {

        if (TextUtils.isEmpty(username)) {
            return "(425)请输入用户名";
        } else if (username.length() < 6 || username.length() > 20) {
            return "(425)用户名长度需为6~20位数";
        } else {
            String firstChar = username.substring(0, 1);
            if (!firstChar.matches("[a-zA-Z]")) {
                return "(425)首位必须是字母";
            } else if (!username.matches("^[a-z0-9A-Z]+$")) {
                return "(425)账号只能是字母和数字的组合";
            }

            return null;
        }
    }

    /**
     * Applies the same 6-to-20 length rule as validateNewPassword, without a confirmation step.
     */
    public static String validatePassword(String password) {

        if (TextUtils.isEmpty(password)) {

            return "(425)请输入密码";
        } else if (password.length() < 6 || password.length() > 20) {

            return "(425)密码为6-20位数字或字母!";
        }
        return null;
    }

    static {
        // 省份
        provinceCodes.put(11, "北京");
        provinceCodes.put(12, "天津");
        provinceCodes.put(13, "河北");
        provinceCodes.put(14, "山西");
        provinceCodes.put(15, "内蒙古");

        provinceCodes.put(21, "辽宁");
        provinceCodes.put(22, "吉林");
        provinceCodes.put(23, "黑龙江");

        provinceCodes.put(31, "上海");
        provinceCodes.put(32, "江苏");
        provinceCodes.put(33, "浙江");
        provinceCodes.put(34, "安徽");
        provinceCodes.put(35, "福建");
        provinceCodes.put(36, "江西");
        provinceCodes.put(37, "山东");

        provinceCodes.put(41, "河南");
        provinceCodes.put(42, "湖北");
        provinceCodes.put(43, "湖南");
        provinceCodes.put(44, "广东");
        provinceCodes.put(45, "广西");
        provinceCodes.put(46, "海南");

        provinceCodes.put(50, "重庆");
        provinceCodes.put(51, "四川");
        provinceCodes.put(52, "贵州");
        provinceCodes.put(53, "云南");
        provinceCodes.put(54, "西藏");

        provinceCodes.put(61, "陕西");
        provinceCodes.put(62, "甘肃");
        provinceCodes.put(63, "青海");
        provinceCodes.put(64, "新疆");

        provinceCodes.put(71, "台湾");
        provinceCodes.put(81, "香港");
        provinceCodes.put(82, "澳门");
        provinceCodes.put(91, "外国");

    }
}
