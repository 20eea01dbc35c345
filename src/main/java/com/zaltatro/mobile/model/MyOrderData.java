/*
 * Holds an order-list response: the inherited BaseData part plus a result wrapper with paging
 * values and two lists of order records. Every value, page numbers and amounts included, is kept
 * as a String. The shown code declares no setters, so the private fields are filled only by code
 * inside this class or by reflection.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

public class MyOrderData extends BaseData {

    /**
     * Null until populated; check it before reading the paging values or either list.
     */
    public MyOrderResult result;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing MyOrderData.
     */
    public class MyOrderResult implements Serializable {

        private String page;
        private String total;
        private String pages;
        private String size;
        /**
         * Both lists are package-private and may be null; orderQueryList and finish are kept
         * apart, and nothing here merges them.
         */
        List<OrderResult> orderQueryList;
        List<OrderResult> finish;

        public List<OrderResult> getFinish() {
            return this.finish;
        }

        public String getPage() {
            return this.page;
        }

        public String getTotal() {
            return this.total;
        }

        public String getPages() {
            return this.pages;
        }

        public String getSize() {
            return this.size;
        }

        public List<OrderResult> getOrderQueryList() {
            return this.orderQueryList;
        }

        /**
         * Returns the same list as getFinish, so either getter gives identical results.
         */
        public List<OrderResult> getFinishList() {
            return this.finish;
        }
    }

    /**
     * One order row; each getter returns its stored string as is, with no parsing or formatting.
     */
    public class OrderResult implements Serializable {
        private String actualPay;
        private String cardNo;
        private String couponSum;
        private String createdTime;
        private String itemName;
        private String particularsUrl;
        private String orderId;
        private String orderStatus;
        private String orderStatusType;
        private String orderSum;
        private String orderType;
        private String sellerAddress;
        private String sellerId;
        private String sellerName;
        private String shouldPay;
        private String type;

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
            return this.orderStatus;
        }
    }

}
