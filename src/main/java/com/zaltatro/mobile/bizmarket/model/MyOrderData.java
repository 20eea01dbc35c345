/*
 * Models an order-list response. BaseData2 supplies the shared envelope, and result carries a
 * MyOrderResult page. That page holds two OrderResult lists, finish and orderQueryList, plus page,
 * pages, size and total. Both nested classes are inner, not static, so each instance is tied to an
 * enclosing MyOrderData and can only be created through an outer instance.
 */
package com.zaltatro.mobile.bizmarket.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class MyOrderData extends BaseData2 {
    /**
     * Stays null until assigned.
     */
    public MyOrderResult result;

    /**
     * Because it is an inner class, Java serialization of it also writes the enclosing
     * MyOrderData, which must then be serializable as well.
     */
    public class MyOrderResult implements Serializable {
        List<OrderResult> finish;
        List<OrderResult> orderQueryList;
        /**
         * Paging values are strings, so callers must parse them before doing arithmetic, for
         * example Integer.parseInt(getPages()).
         */
        private String page;
        private String pages;
        private String size;
        private String total;

        public MyOrderResult() {
        }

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
         * Returns the same list as getFinish, so the two accessors are interchangeable.
         */
        public List<OrderResult> getFinishList() {
            return this.finish;
        }
    }

    public class OrderResult implements Serializable {
        /**
         * A compile-time constant, so its value is inlined into the classes that use it.
         */
        public static final String ORDER_FROM_SHOP = "1";
        /**
         * Amounts such as actualPay, orderSum and couponSum are kept as strings, so any sum or
         * comparison needs parsing first.
         */
        private String actualPay;
        private String cardNo;
        private String couponSum;
        private String createdTime;
        private String itemName;
        private String orderId;
        private String orderSpuType;
        private String orderStatus;
        private String orderStatusType;
        private String orderSum;
        private String orderType;
        private String particularsUrl;
        private String sellerAddress;
        private String sellerId;
        private String sellerName;
        private String shouldPay;
        private String sortField;
        private String source;
        private String type;

        public OrderResult() {
        }

        public String getSource() {
            return this.source;
        }

        public String getParticularsUrl() {
            return this.particularsUrl;
        }

        public String getSellerId() {
            return this.sellerId;
        }

        public String getSellerName() {
            return this.sellerName;
        }

        public String getOrderType() {
            return this.orderType;
        }

        public String getOrderStatusType() {
            return this.orderStatusType;
        }

        public String getOrderSum() {
            return this.orderSum;
        }

        public String getShouldPay() {
            return this.shouldPay;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getCardNo() {
            return this.cardNo;
        }

        public String getCouponSum() {
            return this.couponSum;
        }

        public String getItemName() {
            return this.itemName;
        }

        public String getSellerAddress() {
            return this.sellerAddress;
        }

        public String getCreatedTime() {
            return this.createdTime;
        }

        public String getActualPay() {
            return this.actualPay;
        }

        public String getType() {
            return this.type;
        }

        public String getOrderStatus() {
            return this.orderStatus;
        }

        public String getOrderSpuType() {
            return this.orderSpuType;
        }

        /**
         * orderSpuType and sortField are the only fields with setters, so they are the only ones
         * callers can change after the object is built.
         */
        public void setOrderSpuType(String orderSpuType) {
            this.orderSpuType = orderSpuType;
        }

        public String getSortField() {
            return this.sortField;
        }

        public void setSortField(String sortField) {
            this.sortField = sortField;
        }
    }
}
