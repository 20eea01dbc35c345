/*
 * Holds the data for one payment: the channel in use, a transaction id and the payment parameters
 * as a string. A nested PayParam carries the fields for every channel side by side. The constants
 * give the two mode values for the UnionPay mode field and the code strings for each channel.
 */
package com.zaltatro.payment.model;

public class PayData {
    /******************************** define ********************************/
    public static final String UNION_PAY_MODE_RELEASE = "00";
    public static final String UNION_PAY_MODE_TEST = "01";
    public static final String CHANNEL_UNION_PAY = "9";
    public static final String CHANNEL_WX_PAY = "5";
    public static final String CHANNEL_ALI_PAY = "4";
    public static final String CHANNEL_ANDROID_PAY = "11";

    /******************************** params ********************************/
    public String currentPayChannel; //当前支付渠道

    public String transactionId;

    public String payParam;



    /**
     * Fields for all channels share one class. mode starts as UNION_PAY_MODE_RELEASE, so a
     * PayParam whose mode is never set uses that value.
     */
    public static class PayParam {
        /*银联参数*/
        //支付流水号
        public String tn;
        public String mode = UNION_PAY_MODE_RELEASE;//00表示生产模式，01表示测试环境

        /*微信和阿里参数*/
        public String appid;
        public String parternId; //商户id
        public String nonceStr;// 随机字符串
        public String timestamp;// 时间戳
        public String prepayId;// 微信返回的支付交易会话ID
        public String pack;
        public String sign; // 签名

        /*阿里参数*/
        public String alipayStr;

        /*AndroidPay*/
        public String androidPayType;
    }

}
