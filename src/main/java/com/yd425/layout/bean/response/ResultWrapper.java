/*
 * Serves as the base of every response class, which adds its own payload to these two fields.
 */
package com.yd425.layout.bean.response;

/**
 * 接口返回的公共部分：state（多数接口 "1" 为成功，支付接口为 "OK"/"0"）和错误信息 errcMsg
 */
public class ResultWrapper {
    /**
     * A String, so compare it with equals, not ==.
     */
    private String state;
    private String errcMsg;

    public String getState() {
        return state;
    }

    public String getErrcMsg() {
        return errcMsg;
    }
}
