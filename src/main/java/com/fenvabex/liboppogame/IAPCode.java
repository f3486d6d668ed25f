package com.fenvabex.liboppogame;

/**
 * Negative values are this module's own failures; payFailed may also receive codes straight from
 * the SDK.
 */
public interface IAPCode {
    //成功
    int PAY_SUCCESS = 0;
    //取消
    int PAY_CANCLE = -1;
    //未知的内容
    int PAY_OTHER_ERROR = -2;
    //参数问题
    int PAY_PARAM_ERROR = -3;
    //获取订单失败
    int PAY_GET_ORDER_ERROR = -4;
    //校验订单失败
    int PAY_CHECK_ORDER_ERROR = -5;
    //数据错误
    int PAY_DATA_ERROR = -6;
}
