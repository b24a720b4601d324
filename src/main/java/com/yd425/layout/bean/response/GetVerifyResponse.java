package com.yd425.layout.bean.response;

/**
 * 获取手机验证码的返回，只有公共部分
 */
public class GetVerifyResponse extends ResultWrapper {
}
