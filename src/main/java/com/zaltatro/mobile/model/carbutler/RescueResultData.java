/*
 * Holds a response whose result pairs a spu product description with a record tied to a user, car
 * licence and phone. Each of these is a private-field bean with getters and setters. The spu bean
 * embeds one SkuInfo and a SpuPropertyBean of text and image strings. A reader therefore walks
 * from result to rescueSpuInfo and then to skuInfo or spuProperty, checking for null at each step.
 * None of the accessors validate, copy or convert anything: each getter returns the stored value
 * and each setter overwrites it.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;

public class RescueResultData extends BaseData2 {


    /**
     * Null until setResult is called, so getResult must be checked before reading any nested part.
     */
    private RescueDetailData result;


    public RescueDetailData getResult() {
        return result;
    }

    public void setResult(RescueDetailData result) {
        this.result = result;
    }

    /**
     * Describes one sku with its ids, names, rank, type, stock flag and sales count. It has two
     * price forms: an int price and a separate priceStr text.
     */
    public static class SkuInfo implements Serializable{

        private long id;
        private String skuName;
        private String skuNick;
        private int skuRank;
        private int stockFlag;
        /**
         * Nothing here keeps price and priceStr consistent; setting one leaves the other as it
         * was.
         */
        private int price;
        private long priceId;
        private String priceStr;
        /**
         * Defaults to 0 when never set; no code here compares it with price.
         */
        private int coinDeductionMax;
        private int sales;

        public String getPriceStr() {
            return priceStr;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        public long getPriceId() {
            return priceId;
        }

        public void setPriceId(long priceId) {
            this.priceId = priceId;
        }

        public int getCoinDeductionMax() {
            return coinDeductionMax;
        }

        public void setCoinDeductionMax(int coinDeductionMax) {
            this.coinDeductionMax = coinDeductionMax;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getSales() {
            return sales;
        }

        /**
         * The parameter is named sale but it writes the sales field.
         */
        public void setSales(int sale) {
            this.sales = sale;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuNick() {
            return skuNick;
        }

        public void setSkuNick(String skuNick) {
            this.skuNick = skuNick;
        }

        public int getSkuRank() {
            return skuRank;
        }

        public void setSkuRank(int skuRank) {
            this.skuRank = skuRank;
        }

        /**
         * skuType is declared below these accessors, which makes no difference in Java; it
         * defaults to 0.
         */
        public int getSkuType() {
            return skuType;
        }

        public void setSkuType(int skuType) {
            this.skuType = skuType;
        }

        private int skuType;



        public int getStockFlag() {
            return stockFlag;
        }

        public void setStockFlag(int stockFlag) {
            this.stockFlag = stockFlag;
        }
    }

    /**
     * Record with its own id, user id, phone, car licence, an int service status and three long
     * timestamps. Each number defaults to 0 when never set.
     */
    public static class RescueInfoBean implements Serializable{

        private long id;
        private String carLicense;
        private long userId;
        private String phone;
        /**
         * No status constants exist in this file, so the int is stored and returned exactly as
         * given.
         */
        private int serviceStatus;
        private long expireTime;
        private long createTime;
        private long updateTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCarLicense() {
            return carLicense;
        }

        public void setCarLicense(String carLicense) {
            this.carLicense = carLicense;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(int serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Product description combining coin and cash prices and their original values, image links,
     * stock balance, an order-confirmation link and ids. It holds its own skuId and priceId beside
     * the embedded SkuInfo, which has its own id and priceId. No code here keeps the two pairs in
     * step.
     */
    public static class RescueSpuInfoBean implements Serializable{

        private long id;
        private String adCode;
        private String spuName;
        private String spuType;
        /**
         * One of four independent int prices (original and current, in coin and in cash); no
         * discount is computed from them here.
         */
        private int originalCoinPrice;
        private int coinPrice;
        private int originalCashPrice;
        private int cashPrice;
        private String backImageUrl;
        private String bannerImageUrl;
        private String shareImageUrl;
        /**
         * Defaults to 0 when never set, so an unset balance reads the same as an empty one.
         */
        private int stockBalance;
        private long spuId;
        private String confirmOrderUrl;
        /**
         * Null until setSkuInfo is called; getSkuInfo then returns that same instance, so changes
         * made through it are seen by every holder.
         */
        private SkuInfo skuInfo;
        private SpuPropertyBean spuProperty;
        private long skuId;
        private String carLicense;

        /**
         * Kept apart from skuInfo's priceId; either may be set without the other.
         */
        private long priceId;

        public String getCarLicense() {
            return carLicense;
        }

        public void setCarLicense(String carLicense) {
            this.carLicense = carLicense;
        }

        public String getConfirmOrderUrl() {
            return confirmOrderUrl;
        }

        public void setConfirmOrderUrl(String confirmOrderUrl) {
            this.confirmOrderUrl = confirmOrderUrl;
        }

        public SkuInfo getSkuInfo() {
            return skuInfo;
        }

        public void setSkuInfo(SkuInfo skuInfo) {
            this.skuInfo = skuInfo;
        }

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getPriceId() {
            return priceId;
        }

        public void setPriceId(long priceId) {
            this.priceId = priceId;
        }

        public String getSpuName() {
            return spuName;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public String getSpuType() {
            return spuType;
        }

        public void setSpuType(String spuType) {
            this.spuType = spuType;
        }

        public int getOriginalCoinPrice() {
            return originalCoinPrice;
        }

        public void setOriginalCoinPrice(int originalCoinPrice) {
            this.originalCoinPrice = originalCoinPrice;
        }

        public int getOriginalCashPrice() {
            return originalCashPrice;
        }

        public void setOriginalCashPrice(int originalCashPrice) {
            this.originalCashPrice = originalCashPrice;
        }

        public int getCoinPrice() {
            return coinPrice;
        }

        public void setCoinPrice(int coinPrice) {
            this.coinPrice = coinPrice;
        }

        public int getCashPrice() {
            return cashPrice;
        }

        public void setCashPrice(int cashPrice) {
            this.cashPrice = cashPrice;
        }

        public String getBackImageUrl() {
            return backImageUrl;
        }

        public void setBackImageUrl(String backImageUrl) {
            this.backImageUrl = backImageUrl;
        }

        public String getBannerImageUrl() {
            return bannerImageUrl;
        }

        public void setBannerImageUrl(String bannerImageUrl) {
            this.bannerImageUrl = bannerImageUrl;
        }

        public int getStockBalance() {
            return stockBalance;
        }

        public void setStockBalance(int stockBalance) {
            this.stockBalance = stockBalance;
        }

        public long getSpuId() {
            return spuId;
        }

        public void setSpuId(long spuId) {
            this.spuId = spuId;
        }

        public String getAdCode() {
            return adCode;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        public String getShareImageUrl() {
            return shareImageUrl;
        }

        public void setShareImageUrl(String shareImageUrl) {
            this.shareImageUrl = shareImageUrl;
        }

        public SpuPropertyBean getSpuProperty() {
            return spuProperty;
        }

        public void setSpuProperty(SpuPropertyBean spuProperty) {
            this.spuProperty = spuProperty;
        }

        /**
         * Text fields of the product: a description image, state info, a phone, rights and usage
         * info. All are Strings stored as given.
         */
        public static class SpuPropertyBean implements Serializable{

            private String rescueDescImg;
            private String stateInfo;
            private String rescuePhone;
            private String rights;
            private String usingInfo;

            public String getRescueDescImg() {
                return rescueDescImg;
            }

            public void setRescueDescImg(String rescueDescImg) {
                this.rescueDescImg = rescueDescImg;
            }

            public String getStateInfo() {
                return stateInfo;
            }

            public void setStateInfo(String stateInfo) {
                this.stateInfo = stateInfo;
            }

            public String getRescuePhone() {
                return rescuePhone;
            }

            public void setRescuePhone(String rescuePhone) {
                this.rescuePhone = rescuePhone;
            }

            public String getRights() {
                return rights;
            }

            public void setRights(String rights) {
                this.rights = rights;
            }

            public String getUsingInfo() {
                return usingInfo;
            }

            public void setUsingInfo(String usingInfo) {
                this.usingInfo = usingInfo;
            }
        }
    }


    /**
     * Pairs the product description with the record; each of the two may be null independently of
     * the other.
     */
    public static class RescueDetailData implements Serializable{
        private RescueSpuInfoBean rescueSpuInfo;
        private RescueInfoBean rescueInfo;

        public RescueSpuInfoBean getRescueSpuInfo() {
            return rescueSpuInfo;
        }

        public void setRescueSpuInfo(RescueSpuInfoBean rescueSpuInfo) {
            this.rescueSpuInfo = rescueSpuInfo;
        }

        public RescueInfoBean getRescueInfo() {
            return rescueInfo;
        }

        public void setRescueInfo(RescueInfoBean rescueInfo) {
            this.rescueInfo = rescueInfo;
        }
    }

}
