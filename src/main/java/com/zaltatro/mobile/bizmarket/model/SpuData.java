/*
 * Models a product-list response. BaseData2 provides the shared envelope, and result holds a
 * MyOrderResult whose spuList carries SpuInfo entries. Each SpuInfo has an id, a name, a label,
 * two image URLs and a set of cash and coin prices. Both nested classes are inner, so each
 * instance needs an enclosing SpuData.
 */
package com.zaltatro.mobile.bizmarket.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class SpuData extends BaseData2 {
    /**
     * A distinct type from the MyOrderResult in MyOrderData, and it holds only spuList.
     */
    public MyOrderResult result;

    public class MyOrderResult implements Serializable {
        List<SpuInfo> spuList;

        public MyOrderResult() {
        }

        public List<SpuInfo> getSpuList() {
            return this.spuList;
        }

        /**
         * Stores the given list reference as is; a null or empty list is accepted.
         */
        public void setSpuList(List<SpuInfo> spuList) {
            this.spuList = spuList;
        }
    }

    public class SpuInfo implements Serializable {
        /**
         * Same value as OrderResult.ORDER_FROM_SHOP, but a separate compile-time constant that is
         * inlined into callers.
         */
        public static final String ORDER_FROM_SHOP = "1";
        private String backImageDownUrl;
        private String backImageUrl;
        /**
         * Prices are float, so decimal fractions are approximate; for example, (double) 0.1f is
         * 0.10000000149011612.
         */
        private float cashPrice;
        private float coinPrice;
        private float displayVipPrice;
        /**
         * id is a boxed Long and stays null if never set, while the float prices default to 0.
         */
        private Long id;
        private String label;
        /**
         * Prices come in original, current and VIP variants for both cash and coin, plus one
         * displayVipPrice, and the setters accept any float without checks.
         */
        private float originalCashPrice;
        private float originalCoinPrice;
        private String spuName;
        private float vipCashPrice;
        private float vipCoinPrice;

        public SpuInfo() {
        }

        public Long getId() {
            return this.id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getBackImageDownUrl() {
            return this.backImageDownUrl;
        }

        public void setBackImageDownUrl(String backImageDownUrl) {
            this.backImageDownUrl = backImageDownUrl;
        }

        public String getBackImageUrl() {
            return this.backImageUrl;
        }

        public void setBackImageUrl(String backImageUrl) {
            this.backImageUrl = backImageUrl;
        }

        public float getCashPrice() {
            return this.cashPrice;
        }

        public void setCashPrice(float cashPrice) {
            this.cashPrice = cashPrice;
        }

        public float getCoinPrice() {
            return this.coinPrice;
        }

        public void setCoinPrice(float coinPrice) {
            this.coinPrice = coinPrice;
        }

        public float getDisplayVipPrice() {
            return this.displayVipPrice;
        }

        public void setDisplayVipPrice(float displayVipPrice) {
            this.displayVipPrice = displayVipPrice;
        }

        public String getLabel() {
            return this.label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public float getOriginalCashPrice() {
            return this.originalCashPrice;
        }

        public void setOriginalCashPrice(float originalCashPrice) {
            this.originalCashPrice = originalCashPrice;
        }

        public float getOriginalCoinPrice() {
            return this.originalCoinPrice;
        }

        public void setOriginalCoinPrice(float originalCoinPrice) {
            this.originalCoinPrice = originalCoinPrice;
        }

        public String getSpuName() {
            return this.spuName;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public float getVipCashPrice() {
            return this.vipCashPrice;
        }

        public void setVipCashPrice(float vipCashPrice) {
            this.vipCashPrice = vipCashPrice;
        }

        public float getVipCoinPrice() {
            return this.vipCoinPrice;
        }

        public void setVipCoinPrice(float vipCoinPrice) {
            this.vipCoinPrice = vipCoinPrice;
        }
    }
}
