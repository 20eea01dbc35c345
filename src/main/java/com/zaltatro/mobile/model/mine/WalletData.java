/*
 * Holds wallet figures: cash as a string, coins as a long, card-bag and coupon counts and expiring
 * coins as ints, plus three jump URLs, each with a plain getter and setter.
 */
package com.zaltatro.mobile.model.mine;

import java.io.Serializable;

public class WalletData implements Serializable {
    /**
     * Unlike the numeric counts below, cash is text, so any maths on it needs parsing and handling
     * of null or non-numeric values.
     */
    private String cashCount;
    /**
     * A long, so it holds values past Integer.MAX_VALUE; casting it to int for display would wrap
     * large counts.
     */
    private long coinCount;
    private String coinCountJumpUrl;
    private String cashCountJumpUrl;
    private String cardBagCountJumpUrl;

    /**
     * These ints default to 0 and accept any value, negatives included, since the setters do not
     * check.
     */
    private int coinsWillExpire;
    private int cardBagCount;
    private int couponCount;

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getCardBagCount() {
        return cardBagCount;
    }

    public void setCardBagCount(int cardBagCount) {
        this.cardBagCount = cardBagCount;
    }

    public String getCashCount() {
        return cashCount;
    }

    public void setCashCount(String cashCount) {
        this.cashCount = cashCount;
    }

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    public String getCoinCountJumpUrl() {
        return coinCountJumpUrl;
    }

    public void setCoinCountJumpUrl(String coinCountJumpUrl) {
        this.coinCountJumpUrl = coinCountJumpUrl;
    }

    public String getCashCountJumpUrl() {
        return cashCountJumpUrl;
    }

    public void setCashCountJumpUrl(String cashCountJumpUrl) {
        this.cashCountJumpUrl = cashCountJumpUrl;
    }

    public String getCardBagCountJumpUrl() {
        return cardBagCountJumpUrl;
    }

    public void setCardBagCountJumpUrl(String cardBagCountJumpUrl) {
        this.cardBagCountJumpUrl = cardBagCountJumpUrl;
    }

    public int getCoinsWillExpire() {
        return coinsWillExpire;
    }

    public void setCoinsWillExpire(int coinsWillExpire) {
        this.coinsWillExpire = coinsWillExpire;
    }
}
