/*
 * Describes one route option for assisted navigation: route id, hint, traffic-light count, and
 * cost time and distance, each as a raw number and as display text. The constructor builds both
 * display strings once with TimeDistanceFormatter, and each setter then changes only its own
 * field.
 */
package com.zaltatro.mobile.model;

import com.zaltatro.mobile.utils.TimeDistanceFormatter;

import java.io.Serializable;

/**
 * 辅助导航类型
 *
 */
public class NaviType implements Serializable {
    //路径
    private int routeId;
    //显示红绿灯的数量
    private int lightSize;
    //提示信息
    private String hint;
    //消耗时间
    private long costTime;
    //消耗时间格式
    private String costTimeShow;
    //距离
    private int distance;
    //距离格式
    private String distanceShow;


    /**
     * @param hint     提示信息
     * @param costTime 消耗时间
     * @param distance 路径距离
     */
    public NaviType(int routeId, String hint, int costTime, int distance, int lightSize) {
        this.routeId = routeId;
        this.hint = hint;
        // The int argument is widened into the long field, so a cost above Integer.MAX_VALUE
        // cannot be passed in through this constructor.
        this.costTime = costTime;
        // Formatted from the argument only here; a later setCostTime leaves this text unchanged
        // unless setCostTimeShow is also called.
        this.costTimeShow = TimeDistanceFormatter.formatTime(costTime);
        this.distance = distance;
        // Same rule as costTimeShow: setDistance does not refresh this text, so set both to keep
        // them in step.
        this.distanceShow = TimeDistanceFormatter.formatDistance(distance);
        this.lightSize = lightSize;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getLightSize() {
        return lightSize;
    }

    public void setLightSize(int lightSize) {
        this.lightSize = lightSize;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getCostTimeShow() {
        return costTimeShow;
    }

    public void setCostTimeShow(String costTimeShow) {
        this.costTimeShow = costTimeShow;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDistanceShow() {
        return distanceShow;
    }

    public void setDistanceShow(String distanceShow) {
        this.distanceShow = distanceShow;
    }
}
