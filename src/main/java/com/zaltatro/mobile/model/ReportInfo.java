/*
 * Holds one road-condition report. The constructor fills every field except the coordinates, which
 * are set afterwards through setLat and setLng.
 */
package com.zaltatro.mobile.model;

/**
 * 一条路况上报：地址、场景（accidentType）、上报类型、悬赏金币、图片、录音及其时长、文字，和上报点
 * 的经纬度。字段名与附近上报（RoadConditionsData.RoadCondition）的一致。
 */
public class ReportInfo {

    private String address;
    private int accidentType;
    private String reportType;
    private int money;
    private String imageUrl;
    private String voiceUrl;
    private int voiceTime;
    private String voiceWord;
    /**
     * lat and lng stay 0.0 until their setters run, so a report that is built but never given a
     * position carries the point 0,0.
     */
    private double lat;
    private double lng;

    public ReportInfo(String address, int accidentType, String reportType, int money, String imageUrl,
            String voiceUrl, int voiceTime, String voiceWord) {
        this.address = address;
        this.accidentType = accidentType;
        this.reportType = reportType;
        this.money = money;
        this.imageUrl = imageUrl;
        this.voiceUrl = voiceUrl;
        this.voiceTime = voiceTime;
        this.voiceWord = voiceWord;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
