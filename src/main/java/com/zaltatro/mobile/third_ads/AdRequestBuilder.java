/*
 * Carries the ad slot id for a banner ad request. setAdSlotId returns the builder itself, so calls
 * can be chained.
 */
package com.zaltatro.mobile.third_ads;

/**
 * 第三方广告请求：广告位 id
 */
public class AdRequestBuilder {

    private String adSlotId;

    public AdRequestBuilder setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
        return this;
    }
}
