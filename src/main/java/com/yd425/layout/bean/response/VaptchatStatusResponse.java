/*
 * Adds a nested StatusData object to ResultWrapper; callers read its verificationStatus string
 * through getData to decide whether human verification must run before going on.
 */
package com.yd425.layout.bean.response;

/**
 * 是否需要人机验证
 */
public class VaptchatStatusResponse extends ResultWrapper {
    private StatusData data;

    public StatusData getData() {
        return data;
    }

    public static class StatusData {
        /** "0" 表示无需人机验证，其他值需要 */
        private String verificationStatus;

        public String getVerificationStatus() {
            return verificationStatus;
        }
    }
}
