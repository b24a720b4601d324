package com.yd425.layout.bean.response.pay;

import com.yd425.layout.bean.response.ResultWrapper;

/**
 * 炫币支付（方式 3）的结果，state 为 "1" 表示支付成功
 */
public class PayParamsResponse extends ResultWrapper {
}
