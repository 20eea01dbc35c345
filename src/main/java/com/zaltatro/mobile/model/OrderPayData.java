/*
 * Payment response; result exposes the order id and result content as package-private strings with
 * getters only.
 */
package com.zaltatro.mobile.model;

/**
 * 支付信息
 */
public class OrderPayData extends BaseData {

    public OrderPayResult result;

    public class OrderPayResult {
        String orderId;
        String resultContent;

        public String getOrderId() {
            return this.orderId;
        }

        public String getResultContent() {
            return this.resultContent;
        }
    }
}
