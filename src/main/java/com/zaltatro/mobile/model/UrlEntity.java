/*
 * Holds one environment's endpoint settings: service base URLs, a default socket host and port,
 * and IM app key and account type, labelled by desc.
 */
package com.zaltatro.mobile.model;

public class UrlEntity {
    public String desc;
    public String h5BaseUrl;
    public String baseUrl;
    public String baseUrlV2;
    public String techBaseUrl;
    public String passportBaseUrl;
    public String defaultSocketHost;
    public int defaultSocketPort;
    public String rewardUrl;
    public String dztBaseUrl;
    public String tradeBaseUrl;
    public int imAppKey;//IM的appkey
    public int imAccountType;//IM的账号类型

    /**
     * Arguments map by position, not by field order: h5url goes to h5BaseUrl, socketHost to
     * defaultSocketHost, share to rewardUrl, and imAccountType comes before imAppKey.
     */
    public UrlEntity(String desc,String baseUrl,String h5url,String socketHost,String passportBaseUrl,int socketPort,int imAccountType,int imAppKey,String share,String dztBaseUrl,String tradeBaseUrl) {
        this.desc = desc;
        this.baseUrl = baseUrl;
        this.baseUrlV2 = baseUrlV2;
        this.h5BaseUrl = h5url;
        this.techBaseUrl = techBaseUrl;
        this.defaultSocketHost = socketHost;
        this.passportBaseUrl = passportBaseUrl;
        this.defaultSocketPort = socketPort;
        this.imAccountType = imAccountType;
        this.imAppKey = imAppKey;
        this.rewardUrl = share;
        this.dztBaseUrl = dztBaseUrl;
        this.tradeBaseUrl = tradeBaseUrl;
    }
}
