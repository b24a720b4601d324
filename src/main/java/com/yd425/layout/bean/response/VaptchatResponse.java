/*
 * Adds a nested VerifyData object to ResultWrapper, and callers read its verifyState string
 * through getData to learn whether the token check passed.
 */
package com.yd425.layout.bean.response;

/**
 * 验证码 token 校验结果
 */
public class VaptchatResponse extends ResultWrapper {
    private VerifyData data;

    public VerifyData getData() {
        return data;
    }

    public static class VerifyData {
        /** "1" 表示校验通过 */
        private String verifyState;

        public String getVerifyState() {
            return verifyState;
        }
    }
}
