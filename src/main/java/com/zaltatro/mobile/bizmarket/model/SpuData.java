package com.zaltatro.mobile.bizmarket.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

/**
 * Extends BaseData2. Despite its type name, result holds only spuList.
 */
public class SpuData extends BaseData2 {
    public MyOrderResult result;

    /**
     * A non-static inner class, distinct from MyOrderData.MyOrderResult even though the names
     * match.
     */
    public class MyOrderResult implements Serializable {
        List<SpuInfo> spuList;

        public MyOrderResult() {
        }

        public List<SpuInfo> getSpuList() {
            return this.spuList;
        }

        /**
         * Stores the given list as is, so later changes to it show through getSpuList.
         */
        public void setSpuList(List<SpuInfo> spuList2) {
            this.spuList = spuList2;
        }
    }

    /**
     * Prices are primitive floats that default to 0 when unset, so a zero price looks the same as
     * a missing one. id is a boxed Long and stays null instead.
     */
    public class SpuInfo implements Serializable {
        /**
         * Holds the literal "1", the same value as MyOrderData.OrderResult.ORDER_FROM_SHOP.
         */
        public static final String ORDER_FROM_SHOP = "1";
        private String backImageDownUrl;
        private String backImageUrl;
        /**
         * A float keeps about 7 significant digits, so 16777217 stored here reads back as
         * 16777216.
         */
        private float cashPrice;
        private float coinPrice;
        private float displayVipPrice;
        private Long id;
        private String label;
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

        public void setId(Long id2) {
            this.id = id2;
        }

        public String getBackImageDownUrl() {
            return this.backImageDownUrl;
        }

        public void setBackImageDownUrl(String backImageDownUrl2) {
            this.backImageDownUrl = backImageDownUrl2;
        }

        public String getBackImageUrl() {
            return this.backImageUrl;
        }

        public void setBackImageUrl(String backImageUrl2) {
            this.backImageUrl = backImageUrl2;
        }

        public float getCashPrice() {
            return this.cashPrice;
        }

        public void setCashPrice(float cashPrice2) {
            this.cashPrice = cashPrice2;
        }

        public float getCoinPrice() {
            return this.coinPrice;
        }

        public void setCoinPrice(float coinPrice2) {
            this.coinPrice = coinPrice2;
        }

        public float getDisplayVipPrice() {
            return this.displayVipPrice;
        }

        public void setDisplayVipPrice(float displayVipPrice2) {
            this.displayVipPrice = displayVipPrice2;
        }

        public String getLabel() {
            return this.label;
        }

        public void setLabel(String label2) {
            this.label = label2;
        }

        public float getOriginalCashPrice() {
            return this.originalCashPrice;
        }

        public void setOriginalCashPrice(float originalCashPrice2) {
            this.originalCashPrice = originalCashPrice2;
        }

        public float getOriginalCoinPrice() {
            return this.originalCoinPrice;
        }

        public void setOriginalCoinPrice(float originalCoinPrice2) {
            this.originalCoinPrice = originalCoinPrice2;
        }

        public String getSpuName() {
            return this.spuName;
        }

        public void setSpuName(String spuName2) {
            this.spuName = spuName2;
        }

        public float getVipCashPrice() {
            return this.vipCashPrice;
        }

        public void setVipCashPrice(float vipCashPrice2) {
            this.vipCashPrice = vipCashPrice2;
        }

        public float getVipCoinPrice() {
            return this.vipCoinPrice;
        }

        public void setVipCoinPrice(float vipCoinPrice2) {
            this.vipCoinPrice = vipCoinPrice2;
        }
    }
}
