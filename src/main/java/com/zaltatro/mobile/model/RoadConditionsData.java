/*
 * Holds a list of road-condition reports in result. Each RoadCondition describes one report with
 * its position, media links, status numbers, praise info and an optional CarService order.
 * RoadCondition.equals compares reports by id alone, and fill copies another report's values into
 * an existing instance. mocked chooses carService1 or carService2 by passenger amount and attaches
 * a CarService built from fixed values, reading the driver head image URL from
 * DeviceUtils.getUserInfo. CarService is Serializable and stores a trip's origin, destination,
 * driver, passenger count, order status and appointment text.
 */
package com.zaltatro.mobile.model;

import android.text.TextUtils;

import com.zaltatro.mobile.utils.DeviceUtils;

import java.io.Serializable;
import java.util.List;

/**
 * result starts as null and stays null until setResult is called, so readers must check it before
 * calling getReportList.
 */
public class RoadConditionsData extends BaseData {

    private RoadConditionsResult result;

    public RoadConditionsResult getResult() {
        return result;
    }

    public void setResult(RoadConditionsResult result) {
        this.result = result;
    }

    /**
     * Wraps the report list. reportList starts null, so callers have to handle null as well as an
     * empty list before iterating.
     */
    public static class RoadConditionsResult {
        private List<RoadCondition> reportList;

        public List<RoadCondition> getReportList() {
            return reportList;
        }

        public void setReportList(List<RoadCondition> reportList) {
            this.reportList = reportList;
        }
    }

    /**
     * One report. Only the setters and fill change its fields. Because equals looks only at id,
     * two instances with the same id count as the same report whatever their other values. Two
     * instances whose ids are both null are also equal.
     */
    public static class RoadCondition {
        private String id;
        private String userId;
        private String address;
        private double lng;
        private double lat;
        private int accidentType;
        private String voiceUrl;
        private String voiceWord;
        private String imageUrl;
        private String helpUserId;
        private int money;
        private String reportTime;
        private int reportType;
        private int status;
        private int isOwner;
        private long createTime;
        private int voiceTime;
        private String videoUrl;
        private String displayName;
        /**
         * Kept as a String rather than a number. fill leaves it unchanged.
         */
        private String reportCount;
        /**
         * fill does not copy this field, so a filled report keeps its own praise info.
         */
        private PraiseInfoData.PraiseResult praiseInfo;
        /**
         * Has a setter but no getter in this class, and fill does not copy it.
         */
        private long grabOrderTime;
        /**
         * Stays null unless setCarService is called; mocked is the one place here that sets it.
         * fill does not copy it.
         */
        private CarService carService;

        public void setReportCount(String reportCount) {
            this.reportCount = reportCount;
        }

        public void setPraiseInfo(PraiseInfoData.PraiseResult praiseInfo) {
            this.praiseInfo = praiseInfo;
        }

        public void setGrabOrderTime(long grabOrderTime) {
            this.grabOrderTime = grabOrderTime;
        }

        public PraiseInfoData.PraiseResult getPraiseInfo() {
            return praiseInfo;
        }

        public String getReportCount() {
            return reportCount;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getAccidentType() {
            return accidentType;
        }

        public void setAccidentType(int accidentType) {
            this.accidentType = accidentType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getReportType() {
            return reportType;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getVoiceWord() {
            return voiceWord;
        }

        public void setVoiceWord(String voiceWord) {
            this.voiceWord = voiceWord;
        }

        public String getId() {
            return id;
        }

        public void setId(String accidentId) {
            this.id = accidentId;
        }

        public int getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(int voiceTime) {
            this.voiceTime = voiceTime;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getHelpUserId() {
            return helpUserId;
        }

        public void setHelpUserId(String helpUserId) {
            this.helpUserId = helpUserId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public CarService getCarService() {
            return carService;
        }

        public void setCarService(CarService carService) {
            this.carService = carService;
        }

        /**
         * Returns true for the same instance first, then compares ids with TextUtils.equals, which
         * handles null: two null ids are equal, while a null id and a non-null id are not.
         * Example: two reports with id "7" but different addresses are equal. For any other type,
         * Object.equals is reached with o != this, so the result is false.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (o instanceof RoadCondition) {
                return TextUtils.equals(((RoadCondition) o).getId(), this.getId());
            } else {
                return super.equals(o);
            }
        }

        /**
         * Overwrites every field of this report with other's values except reportCount,
         * praiseInfo, grabOrderTime and carService, which keep their current values. A null other
         * leaves the object untouched. id is copied too, so this.equals(other) is true afterwards.
         * String fields end up sharing references with other.
         */
        public void fill(RoadCondition other) {
            if (other == null) {
                return;
            }
            this.userId = other.getUserId();
            this.isOwner = other.getIsOwner();
            this.createTime = other.getCreateTime();
            this.id = other.getId();
            this.address = other.getAddress();
            this.reportType = other.getReportType();
            this.lng = other.getLng();
            this.accidentType = other.getAccidentType();
            this.voiceUrl = other.getVoiceUrl();
            this.money = other.getMoney();
            this.reportTime = other.getReportTime();
            this.imageUrl = other.getImageUrl();
            this.videoUrl = other.getVideoUrl();
            this.voiceWord = other.getVoiceWord();
            this.voiceTime = other.getVoiceTime();
            this.lat = other.getLat();
            this.status = other.getStatus();
            this.helpUserId = other.getHelpUserId();
            this.displayName = other.getDisplayName();
        }

        /**
         * Sets only reportType, isOwner (0) and carService; every other field keeps its Java
         * default of null, 0 or 0.0. passengerAmount only picks the builder: 0 selects
         * carService1, which stores passengerAmount 3, and any other value, negatives included,
         * selects carService2, which stores 1. Example: mocked(2, 1, 0) gives reportType 2 and a
         * CarService with orderStatus 1 and passengerAmount 3.
         */
        public static RoadCondition mocked(int reportType, int orderStatus, int passengerAmount) {
            RoadCondition condition = new RoadCondition();
            condition.setReportType(reportType);
            condition.setIsOwner(0);

            CarService carService = null;
            if (passengerAmount == 0) {
                carService = carService1(orderStatus);
            } else {
                carService = carService2(orderStatus);
            }
            condition.setCarService(carService);
            return condition;
        }

        /**
         * Creates a new CarService on every call. It is filled with fixed text, the orderStatus
         * passed in and fixed origin coordinates. toLat, toLng and providerHeadUrl are never set,
         * so they stay 0.0, 0.0 and null.
         */
        public static CarService carService1(int orderStatus) {
            CarService carService = new CarService();
            carService.setAppointmentTime("预约今天 17:30");
            carService.setDriverName("示例出行");
            carService.setFromAddress("深圳大学");
            carService.setToAddress("世界之窗");
            carService.setOrderStatus(orderStatus);
            carService.setPassengerAmount(3);
            // Any exception while reading the user's head image URL is printed with printStackTrace.
            // driverHeadUrl then stays null, and the method still returns a usable object.
            try {
                carService.setDriverHeadUrl(DeviceUtils.getUserInfo().getHeadImgurl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (orderStatus == 0) {
                carService.setFromLat(22.543870);
                carService.setFromLng(113.950339);
            } else {
                carService.setFromLat(22.543870);
                carService.setFromLng(113.950339);
            }
            return carService;
        }

        /**
         * Takes the same steps as carService1 with a different fixed text set and origin, and
         * passengerAmount 1. If DeviceUtils.getUserInfo returns null, calling getHeadImgurl throws
         * NullPointerException. The catch block prints it and leaves driverHeadUrl null, so the
         * order is still returned.
         */
        public static CarService carService2(int orderStatus) {
            CarService carService = new CarService();
            carService.setAppointmentTime("预约今天 17:30");
            carService.setDriverName("葫芦知途");
            carService.setFromAddress("腾讯滨海大厦");
            carService.setToAddress("蛇口");
            carService.setOrderStatus(orderStatus);
            carService.setPassengerAmount(1);
            try {
                carService.setDriverHeadUrl(DeviceUtils.getUserInfo().getHeadImgurl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (orderStatus == 0) {
                carService.setFromLat(22.528087);
                carService.setFromLng(113.941817);
            } else {
                carService.setFromLat(22.528087);
                carService.setFromLng(113.941817);
            }
            return carService;
        }
    }

    /**
     * Serializable, so an order can be written with Java serialization. Every field is a String or
     * a primitive, so nothing extra is needed to serialize it. Numbers start at 0 and Strings at
     * null until set.
     */
    public static class CarService implements Serializable {
        private String fromAddress;// 用车时出发地点地址
        private double fromLat; // 用车时出发地点的纬度
        private double fromLng; // 用车时出发地点的经度

        private String toAddress; // 用车时目的地地址
        private double toLat; // 用车时目的地的纬度
        private double toLng; // 用车时目的地的经度

        private String driverName; // 司机姓名
        private String driverHeadUrl; //司机头像地址
        private String providerHeadUrl; // 用车服务方的头像链接地址
        private int passengerAmount; // 乘客数目

        /**
         * carService1 and carService2 store their orderStatus argument here unchanged.
         */
        private int orderStatus; // 订单状态
        private String appointmentTime; // 预约时间

        public String getFromAddress() {
            return fromAddress;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public double getFromLat() {
            return fromLat;
        }

        public void setFromLat(double fromLat) {
            this.fromLat = fromLat;
        }

        public double getFromLng() {
            return fromLng;
        }

        public void setFromLng(double fromLng) {
            this.fromLng = fromLng;
        }

        public String getToAddress() {
            return toAddress;
        }

        public void setToAddress(String toAddress) {
            this.toAddress = toAddress;
        }

        public double getToLat() {
            return toLat;
        }

        public void setToLat(double toLat) {
            this.toLat = toLat;
        }

        public double getToLng() {
            return toLng;
        }

        public void setToLng(double toLng) {
            this.toLng = toLng;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverHeadUrl() {
            return driverHeadUrl;
        }

        public void setDriverHeadUrl(String driverHeadUrl) {
            this.driverHeadUrl = driverHeadUrl;
        }

        public int getPassengerAmount() {
            return passengerAmount;
        }

        public void setPassengerAmount(int passengerAmount) {
            this.passengerAmount = passengerAmount;
        }

        public String getAppointmentTime() {
            return appointmentTime;
        }

        public void setAppointmentTime(String appointmentTime) {
            this.appointmentTime = appointmentTime;
        }

        public String getProviderHeadUrl() {
            return providerHeadUrl;
        }

        public void setProviderHeadUrl(String providerHeadUrl) {
            this.providerHeadUrl = providerHeadUrl;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
