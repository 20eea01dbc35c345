/*
 * Sub-types of road reports, each with a numeric type and a display message. getReportTypesByScene
 * returns the sub-types for one SceneType, and fromType maps a number back to a constant. The
 * REWARD constants carry amounts and are returned for no scene.
 */
package com.zaltatro.mobile.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报类型
 */
public enum ReportType {
    /**
     * 救援
     */
    NO_OIL(1, "没油"),
    BLOW_OUT(2, "爆胎"),
    NO_ELE(3, "没电"),
    VEHICLE_TRAPPED(4, "车辆受困"),
    TRAPPED_CAR(5, "受困车内"),
    BODY_WRONG(6, "身体不适"),

    /**
     * 拥堵
     */
    MEDIUM_CONGESTION(7, "中等拥堵"),
    SERIOUS_CONGESTION(8, "严重拥堵"),
    BLOCK_UP(9, "堵着不动"),

    /**
     * 事故
     */
    SLIGHT(10, "轻微"),
    SERIOUS(11, "严重"),
    OTHER_SIDE(12, "另外一侧"),

    /**
     * 施工
     */
    ONESIDE_PEER(13, "单侧同行"),
    BYPASS(14, "绕行"),
    WAIT_RELEASE(15, "等待放行"),

    /**
     * 危险
     */
    ON_ROAD(16, "路上"),
    IN_ROAD(17, "路肩"),
    WEATHER(18, "天气"),

    /**
     * 封路
     */
    CLOSE_ROAD(19, "封路"),
    CONTROL(20, "管制"),
    PAVING(21, "铺路"),

    /**
     * REWARD10 and REWARD20 reuse types 10 and 20, already held by SLIGHT and CONTROL. As a
     * result, fromType(10) returns SLIGHT and fromType(20) returns CONTROL; among the rewards,
     * only REWARD30 and above can be found by type.
     */
    REWARD10(10, "10元"),
    REWARD20(20, "20元"),
    REWARD30(30, "30元"),
    REWARD50(50, "50元"),
    REWARD100(100, "100元"),
    REWARD200(200, "200元");

    private int type;
    private String msg;

    ReportType(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters change the one shared constant for the rest of the process, and a changed type
     * also changes what fromType finds.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static ReportType fromType(int type) {
        for (ReportType value : ReportType.values()) {
            // The first match in declaration order wins, which decides the duplicate types noted
            // above.
            if (type == value.getType()) {
                return value;
            }
        }
        return null;
    }

    public static List<ReportType> getReportTypesByScene(SceneType sceneType) {
        // A new list is built on each call, so callers may modify it freely.
        List<ReportType> reportTypes = new ArrayList<>();
        //救援
        if (sceneType == SceneType.Succor) {
            reportTypes.add(NO_OIL);
            reportTypes.add(BLOW_OUT);
            reportTypes.add(NO_ELE);
            reportTypes.add(VEHICLE_TRAPPED);
            reportTypes.add(TRAPPED_CAR);
            reportTypes.add(BODY_WRONG);
        }
        //封路
        else if (sceneType == SceneType.RoadClosure) {
            reportTypes.add(CLOSE_ROAD);
            reportTypes.add(CONTROL);
            reportTypes.add(PAVING);
        }
        //施工
        else if (sceneType == SceneType.Construction) {
            reportTypes.add(ONESIDE_PEER);
            reportTypes.add(BYPASS);
            reportTypes.add(WAIT_RELEASE);
        }
        //拥堵
        else if (sceneType == SceneType.Congestion) {
            reportTypes.add(MEDIUM_CONGESTION);
            reportTypes.add(SERIOUS_CONGESTION);
            reportTypes.add(BLOCK_UP);
        }
        //事故
        else if (sceneType == SceneType.Accident) {
            reportTypes.add(SLIGHT);
            reportTypes.add(SERIOUS);
            reportTypes.add(OTHER_SIDE);
        }
        //危险
        else if (sceneType == SceneType.Danger) {
            reportTypes.add(ON_ROAD);
            reportTypes.add(IN_ROAD);
            reportTypes.add(WEATHER);
        }
        // CallCar or a null scene matches no branch and yields an empty list.
        return reportTypes;
    }
}
