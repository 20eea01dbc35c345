/*
 * Models one car-butler response as a tree of nested serializable classes hanging off result. The
 * fields are public and are assigned directly, with no validation. Result links the owner service,
 * tools, car overview, bound and unbound connection info, recommendations, driving summary and
 * brand parts. Most of these types are defined here and some in sibling files of the package.
 * Apart from a few default values and the saveCost parsing helper, the types carry no behaviour.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class CarButlerData extends BaseData2 {
    /**
     * Stays null until assigned, and so do the nested parts, so a reader must check each level
     * before going deeper.
     */
    public Result result;

    public static class Result implements Serializable {
        public MogoCarOwnerService appCarOwnerService;//车主服务模块
        public MogoTools toolPartMessage;//汽车生活模块
        public String sn;
        public CarSummary carOverview;//爱车概览
        public MogoCarInfos testStatusBind;//车联网信息
        public UnBindInfo testStatusUnBind;//车联网未绑定信息
        /**
         * Nothing here ties isBind to which of testStatusBind or testStatusUnBind is set, so both
         * can be present or both absent at once.
         */
        public boolean isBind;//是否绑定车辆
        public List<MogoRecommends> templateInfoList;//热门推荐
        public DriveSummary driverInfoModel;//驾驶指数
        public CarBrand carButlerUserCarInfoModel;//车辆品牌
    }
    public static class CarBrand implements Serializable {
        public MogoCarBrand userCarInfo;//车型信息
        public String addCarJumpUrl;//添加车辆跳转地址
    }

    public static class DriveSummary implements Serializable{
        public DriveData driverInfo;
        public MedalWall medalMessage;//徽章墙
        public String title;
    }

    /**
     * 爱车概览
     */
    public static class CarSummary implements  Serializable {

        public String addr;
        public int onlineStatus;   //是否在线
        public int status;         //是否点火
        /**
         * Starts at -1 rather than 0, so a summary whose time was never set can be told apart from
         * one carrying a real zero.
         */
        public long time = -1;
        /**
         * Nested block with its own addr and time, kept separately from the addr and time fields
         * above.
         */
        public CarSummaryMock mock;
    }

    public static class CarSummaryMock implements  Serializable {
        public String addr;
        public String oilResidue;
        public String safety;
        public String website;
        /**
         * Same -1 default as CarSummary.time, for the same reason.
         */
        public long time = -1;
    }


    public static class MogoCarInfos implements Serializable {

        public String batteryVoltage;
        public boolean isSupportRecharge;
        public boolean batteryStatus;
        public String residualFlow;
        public String surplusOid;
        public String rechargeUrl;
        public String detailJumpUrl;
        public String reportJumpUrl;
        public String obdTips;
        public int faultCount;
        /**
         * Entries are MogoCarInfo items; faultCount is a separate int and is not derived from the
         * size of this list.
         */
        public List<MogoCarInfo> faultTypes;
        public String noBreakDownCountTime;
        
        public boolean getSurplusSimFlowStatus(){
        	return true;
        }
        
        public boolean getSurplusOidStatus(){
        	return true;
        }
    }

    /**
     * 指示灯故障信息
     */
    public static class MogoCarInfo implements Serializable {

        public String content;
        public List<MogoCarInfoDetail> detail;
        public String type;
        public boolean isNormal;
    }

    /**
     * 指示灯故障详情列表故障码
     */
    public static class MogoCarInfoDetail implements Serializable {

        public String code;
        public String content;
    }


    public static class DriveData implements Serializable {
        public boolean isDriverCostData;
        public boolean isCivilizationScoresData;
        public boolean isDistanceData;
        public boolean isAverageOilData;
        public int oilStatus;
        public int scoreStatus;
        public String sn;
        public long endTime;
        public String cost;//行驶费用（元）
        public String distance;//行驶里程（公里）
        public String averageOil100;//百公里油耗（升）
        public String saveCost;//共节省费用（元）
        public String historyUrl;//历史记录跳转地址
        /**
         * Defaults to 80 and keeps that value until something assigns it, unlike the other ints
         * here, which default to 0.
         */
        public int civilizationStrategyScore = 80;
        public String detailUrl;//驾驶明细跳转地址
        public int distancePercentage;
        public int averageOilPercentage;//较上周提升百分比
        public int civilizationScoresPercentage;
        public String civilizationScores;//文明驾驶评分
        /**
         * Shares the list-and-content pair found in ActivityData, and adds a title, image and jump
         * links, and two flags.
         */
        public DriveActivity signUpMessage;

        /**
         * Parses saveCost as a double and falls back to 0 when the string is null, empty or not a
         * number, because every exception is swallowed. For example "12.5" gives 12.5, while "abc"
         * or null gives 0.
         */
        public double getSaveCostVal(){
            double result = 0;
            try {
                result = Double.valueOf(saveCost);
            }catch (Exception e){

            }
            return result;
        }
    }

    public static class DriveActivity implements Serializable {
        public String title;
        public String imgUrl;
        public String jumpUrl;
        public String content;
        public List<String> data;
        public boolean activitySigned;
        public boolean haveData;
    }

    public static class MedalWall implements Serializable {
        public List<Medal> medals;
        public String carbonEmission;
        public String title;
    }

    public static class Medal implements Serializable{
        public String name;
        public String imgUrl;
        public String jumpUrl;
        public boolean received;
    }

    /**
     * Its addCarJumpUrl is a separate field from the one in CarBrand, and the two are set
     * independently.
     */
    public static class UnBindInfo implements  Serializable {
        public UnBindInfoData unBindData;//车联网未绑定信息
        public String addCarJumpUrl;//添加车辆跳转地址
    }

    public static class UnBindInfoData implements  Serializable {
        public String status;
        public String title;
        public String content;
    }
}
