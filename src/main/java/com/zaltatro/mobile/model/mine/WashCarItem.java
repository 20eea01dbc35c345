/*
 * Describes one item: ids, sku name and nickname, image and jump URLs, three timestamps and a
 * status code, each behind a plain getter and setter.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

public class WashCarItem implements Serializable {

    /**
     * id and skuId are ints defaulting to 0, so an unset id cannot be told apart from a real 0.
     */
    private int id;
    private int skuId;
    private String skuName;
    private String skuNick;
    private String imageUrl;
    /**
     * The three times are longs with no unit fixed here; nothing checks that couponStartTime comes
     * before couponExpireTime, and unset values read 0.
     */
    private long bindTime;
    private long couponStartTime;
    private long couponExpireTime;
    /**
     * An int code whose meanings are not defined in this class; it defaults to 0.
     */
    private int articleStatus;
    private String jumpUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public long getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(long couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public long getCouponExpireTime() {
        return couponExpireTime;
    }

    public void setCouponExpireTime(long couponExpireTime) {
        this.couponExpireTime = couponExpireTime;
    }

    public int getArticleStatus() {
        return articleStatus;
    }

    public void setArticleStatus(int articleStatus) {
        this.articleStatus = articleStatus;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
