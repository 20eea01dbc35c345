/*
 * Holds an order list response: a public result carries paging values as strings plus two order
 * lists, and each order exposes seller, item, amount, status, type, card, time and link fields.
 */
package com.zaltatro.mobile.model.mine;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class MyOrderData extends BaseData2 {

    public MyOrderResult result;

    /**
     * Inner class, so new needs an enclosing MyOrderData; none of its fields has a setter.
     */
    public class MyOrderResult implements Serializable {
        /**
         * Paging numbers are strings, so arithmetic needs parsing first, and Integer.parseInt
         * throws NumberFormatException on null or non-numeric text.
         */
        private String page;
        private String total;
        private String pages;
        private String size;
        /**
         * Package-private, so code in this package can assign them directly; both getters return
         * the list as stored, not a copy.
         */
        List<OrderResult> finish;
        List<OrderResult> orderQueryList;

        public List<OrderResult> getFinish() {
            return finish;
        }

        public String getPage() {
            return page;
        }

        public String getTotal() {
            return total;
        }

        public String getPages() {
            return pages;
        }

        public String getSize() {
            return size;
        }

        public List<OrderResult> getOrderQueryList() {
            return orderQueryList;
        }

        /**
         * Returns the same finish list as getFinish, so both names hand out one shared reference.
         */
        public List<OrderResult> getFinishList() {
            return finish;
        }
    }

    public class OrderResult implements Serializable {
        /**
         * A compile-time constant, which is what lets a non-static inner class declare a static
         * field here.
         */
        public static final String ORDER_FROM_SHOP="1";
        /**
         * Money values such as couponSum, orderSum, shouldPay and actualPay are strings; no
         * relation between them, such as shouldPay equalling orderSum minus couponSum, is checked
         * or computed here.
         */
        private String couponSum;
        private String orderStatus;
        private String orderSum;
        private String sellerId;
        private String sellerName;
        private String orderStatusType;
        private String orderType;
        private String cardNo;
        private String orderId;
        private String shouldPay;
        private String itemName;
        private String sortField;
        private String sellerAddress;
        private String createdTime;
        private String actualPay;
        private String type;
        private String orderSpuType;
        private String particularsUrl;
        private String source;

        public String getSource() {
            return source;
        }

        public String getParticularsUrl() {
            return particularsUrl;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderStatusType() {
            return orderStatusType;
        }

        public String getOrderSum() {
            return orderSum;
        }

        public String getShouldPay() {
            return shouldPay;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCouponSum() {
            return couponSum;
        }

        public String getItemName() {
            return itemName;
        }

        public String getSellerAddress() {
            return sellerAddress;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getActualPay() {
            return actualPay;
        }

        public String getType() {
            return type;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderSpuType() {
            return orderSpuType;
        }

        /**
         * Only orderSpuType and sortField can be changed after construction; every other field is
         * read-only through its getter.
         */
        public void setOrderSpuType(String orderSpuType) {
            this.orderSpuType = orderSpuType;
        }

        public String getSortField() {
            return sortField;
        }

        public void setSortField(String sortField) {
            this.sortField = sortField;
        }
    }

}
