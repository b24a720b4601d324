/*
 * Wraps a LoginAdvertInfo in the common state and error fields.
 */
package com.yd425.layout.bean.response;

/**
 * 登录页底部广告
 */
public class LoginAdvertResponse extends ResultWrapper {
    private LoginAdvertInfo data;

    public LoginAdvertInfo getData() {
        return data;
    }
}
