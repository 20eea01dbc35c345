/*
 * Serializable holder for device and environment readings (network identifiers, Bluetooth details,
 * IMSI, battery, CPU and board strings, and accelerometer, gravity and rotation-rate axes), every
 * one kept as a String. Every setter passes its argument together with DEFAULT_VALUE to
 * PrivacyMasker.valueOrDefault and stores what that call returns, while getters return the stored
 * field untouched. The nine sensor-axis fields start at "UNKNOWN", while the other fourteen fields
 * start null and stay null until their setter runs, so a reader can see either null or "UNKNOWN"
 * depending on which fields were set.
 */
package com.zaltatro.mobile.model;

import com.jalnedor.utilslib.PrivacyMasker;

import java.io.Serializable;

public class AntiParams implements Serializable {

    /**
     * Fallback passed to every setter's valueOrDefault call; the sensor-axis initializers below
     * repeat the same literal instead of referring to this constant, so changing it leaves their
     * starting values as they are.
     */
    private static final String DEFAULT_VALUE = "UNKNOWN";

    /**
     * This field and the other non-sensor fields have no initializer, so their getters return null
     * until the matching setter has run.
     */
    private String ssid;//WIFI名称
    private String bssid;//WIFI物理地址
    private String bluetooth;//蓝牙地址
    private String imsi;


    /**
     * Kept as Strings even where the reading is numeric, such as battery level or light sensor
     * count; no parsing or range check happens in this class.
     */
    private String battery_state;           //电池充电状态
    private String battery_level;           //电池电量
    private String cpu_type;                //cpu类型

    /**
     * Axis fields start at "UNKNOWN" rather than null, so a getter called before its setter
     * returns that text.
     */
    private String accelerationX = "UNKNOWN";
    private String accelerationY = "UNKNOWN";
    private String accelerationZ = "UNKNOWN";

    /**
     * Each axis is a separate field, so setting X leaves Y and Z at whatever they held before.
     */
    private String gravityX = "UNKNOWN";
    private String gravityY = "UNKNOWN";
    private String gravityZ = "UNKNOWN";

    private String rotationRateX = "UNKNOWN";
    private String rotationRateY = "UNKNOWN";
    private String rotationRateZ = "UNKNOWN";

    private String bluetoothName;           //蓝牙名称
    private String baseBand;                //基带版本
    private String buildFlavor;             //系统编译版本号
    private String lightSensorNum;          //光感数量
    private String cpuInfo;                 //从cpu获取的信息

    private String boardPlatform;           //主板
    private String processGroup;            //进程数量



    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        // Shows the shared setter pattern: setSsid(s) stores PrivacyMasker.valueOrDefault(s,
        // "UNKNOWN"), so the field holds that call's result, not necessarily s itself.
        this.ssid = PrivacyMasker.valueOrDefault(ssid,DEFAULT_VALUE);
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = PrivacyMasker.valueOrDefault(bssid,DEFAULT_VALUE);
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = PrivacyMasker.valueOrDefault(bluetooth,DEFAULT_VALUE);
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = PrivacyMasker.valueOrDefault(imsi,DEFAULT_VALUE);
    }

    public String getBattery_state() {
        return battery_state;
    }

    public void setBattery_state(String battery_state) {
        this.battery_state = PrivacyMasker.valueOrDefault(battery_state,DEFAULT_VALUE);
    }

    public String getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(String battery_level) {
        this.battery_level = PrivacyMasker.valueOrDefault(battery_level,DEFAULT_VALUE);
    }

    public String getCpu_type() {
        return cpu_type;
    }

    public void setCpu_type(String cpu_type) {
        this.cpu_type = PrivacyMasker.valueOrDefault(cpu_type,DEFAULT_VALUE);
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = PrivacyMasker.valueOrDefault(bluetoothName,DEFAULT_VALUE);
    }

    public String getBaseBand() {
        return baseBand;
    }

    public void setBaseBand(String baseBand) {
        this.baseBand = PrivacyMasker.valueOrDefault(baseBand,DEFAULT_VALUE);
    }

    public String getBuildFlavor() {
        return buildFlavor;
    }

    public void setBuildFlavor(String buildFlavor) {
        this.buildFlavor = PrivacyMasker.valueOrDefault(buildFlavor,DEFAULT_VALUE);
    }

    public String getLightSensorNum() {
        return lightSensorNum;
    }

    public void setLightSensorNum(String lightSensorNum) {
        this.lightSensorNum = PrivacyMasker.valueOrDefault(lightSensorNum,DEFAULT_VALUE);
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = PrivacyMasker.valueOrDefault(cpuInfo,DEFAULT_VALUE);
    }

    public String getBoardPlatform() {
        return boardPlatform;
    }

    public void setBoardPlatform(String boardPlatform) {
        this.boardPlatform = PrivacyMasker.valueOrDefault(boardPlatform,DEFAULT_VALUE);
    }

    public String getProcessGroup() {
        return processGroup;
    }

    public void setProcessGroup(String processGroup) {
        this.processGroup = PrivacyMasker.valueOrDefault(processGroup,DEFAULT_VALUE);
    }

    /**
     * Returns "UNKNOWN" if setAccelerationX has not been called yet, unlike getSsid, which then
     * returns null.
     */
    public String getAccelerationX() {
        return accelerationX;
    }

    public void setAccelerationX(String accelerationX) {
        // Replaces the initial "UNKNOWN" with whatever valueOrDefault returns; each later call
        // overwrites the previous value.
        this.accelerationX = PrivacyMasker.valueOrDefault(accelerationX,DEFAULT_VALUE);
    }

    public String getAccelerationY() {
        return accelerationY;
    }

    public void setAccelerationY(String accelerationY) {
        this.accelerationY = PrivacyMasker.valueOrDefault(accelerationY,DEFAULT_VALUE);
    }

    public String getAccelerationZ() {
        return accelerationZ;
    }

    public void setAccelerationZ(String accelerationZ) {
        this.accelerationZ = PrivacyMasker.valueOrDefault(accelerationZ,DEFAULT_VALUE);
    }

    public String getGravityX() {
        return gravityX;
    }

    public void setGravityX(String gravityX) {
        this.gravityX = PrivacyMasker.valueOrDefault(gravityX,DEFAULT_VALUE);
    }

    public String getGravityY() {
        return gravityY;
    }

    public void setGravityY(String gravityY) {
        this.gravityY = PrivacyMasker.valueOrDefault(gravityY,DEFAULT_VALUE);
    }

    public String getGravityZ() {
        return gravityZ;
    }

    public void setGravityZ(String gravityZ) {
        this.gravityZ = PrivacyMasker.valueOrDefault(gravityZ,DEFAULT_VALUE);
    }

    public String getRotationRateX() {
        return rotationRateX;
    }

    public void setRotationRateX(String rotationRateX) {
        this.rotationRateX = PrivacyMasker.valueOrDefault(rotationRateX,DEFAULT_VALUE);
    }

    public String getRotationRateY() {
        return rotationRateY;
    }

    public void setRotationRateY(String rotationRateY) {
        this.rotationRateY = PrivacyMasker.valueOrDefault(rotationRateY,DEFAULT_VALUE);
    }

    public String getRotationRateZ() {
        return rotationRateZ;
    }

    public void setRotationRateZ(String rotationRateZ) {
        this.rotationRateZ = PrivacyMasker.valueOrDefault(rotationRateZ,DEFAULT_VALUE);
    }
}
