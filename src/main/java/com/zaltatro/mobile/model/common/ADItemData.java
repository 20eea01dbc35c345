/*
 * A Serializable ad record in which every field has a getter and none has a setter. Its values
 * therefore come only from code that writes the private fields directly, such as reflection-based
 * parsing, and callers can only read them.
 */
package com.zaltatro.mobile.model.common;

import java.io.Serializable;

/**
 * One advertisement: what to show (filePath, award + unit), where a tap leads (pageSite, or the
 * app in packageName) and the ids the ad tracker reports.
 */
public class ADItemData implements Serializable {
    /**
     * id and adId are two separate long identifiers, and both read 0 when they are absent.
     */
    private long id;
    private long adId;
    private String eventId;
    private String adsInfo;
    /**
     * modelType and adType are ints that default to 0. No meaning is assigned to their values in
     * this class.
     */
    private int modelType;
    private int adType;
    private String bizName;
    private String name;
    private String filePath;
    private String pageSite;
    private String packageName;
    /**
     * award and unit are separate strings, and neither is parsed as a number here.
     */
    private String award;
    private String unit;

    public long getId() {
        return id;
    }

    public long getAdId() {
        return adId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getAdsInfo() {
        return adsInfo;
    }

    public int getModelType() {
        return modelType;
    }

    public int getAdType() {
        return adType;
    }

    public String getBizName() {
        return bizName;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPageSite() {
        return pageSite;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAward() {
        return award;
    }

    public String getUnit() {
        return unit;
    }
}
