/*
 * Returns a payment result: a public result holding an order id and a result content string, with
 * no setters, so only code in this package can assign them.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

public class OrderPayData extends BaseData2 {
    public OrderPayResult result;

    public class OrderPayResult {
        String orderId;
        String resultContent;

        public String getOrderId() {
            return orderId;
        }

        public String getResultContent() {
            return resultContent;
        }
    }
}
