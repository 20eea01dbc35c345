/*
 * Holds the latest battery and sensor readings pushed in through its setters. On request it merges
 * them with Bluetooth, Wi-Fi and system property values into an AntiParams object, serialises that
 * to JSON with Gson and returns the text RSA-encrypted with an embedded public key. One lazily
 * created instance is shared, so readings set by any caller are seen by every later
 * buildSignedParams call; setters must run first or those fields stay null in the output.
 */
package com.zaltatro.mobile.utils;

import com.jalnedor.utilslib.PrivacyMasker;
import com.jalnedor.utilslib.RsaCipher;
import com.jalnedor.utilslib.SystemPropertyReader;
import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.AntiParams;

/**
 * 设备信息收集
 */
public class DeviceInfoCollector {
    private String batteryLevel; //电池电量
    private String batteryState;//充电状态
    private String lightSensorNum;//环境光传感器数量
    /**
     * Each sensor array is used only when it has exactly three entries, read as x, y, z; the
     * setter keeps the caller's array reference, so later changes to that array show up here.
     */
    private float[] accelerationValues; //加速度传感器值
    private float[] gravityValues; //重力数值
    private float[] rotationRateValues; //旋转速率,三轴
    
    private DeviceInfoCollector() {

    }
    
    /**
     * Holder idiom: the instance is created when InstanceHolder is first initialised, which the
     * JVM does once, so no locking is needed.
     */
    public static DeviceInfoCollector getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryState(String batteryState) {
        this.batteryState = batteryState;
    }

    public void setLightSensorNum(String lightSensorNum) {
        this.lightSensorNum = lightSensorNum;
    }

    public void setAccelerationValues(float[] accelerationValues) {
        this.accelerationValues = accelerationValues;
    }

    public void setGravityValues(float[] gravityValues) {
        this.gravityValues = gravityValues;
    }

    public void setRotationRateValues(float[] rotationRateValues) {
        this.rotationRateValues = rotationRateValues;
    }

    public String buildSignedParams() {
        AntiParams antiParams = new AntiParams();
        antiParams.setBluetoothName(DeviceUtil.getBluetoothName()); //蓝牙名称
        antiParams.setBaseBand(SystemPropertyReader.getBaseBand());//基带版本
        antiParams.setBuildFlavor(SystemPropertyReader.getBuildFlavor());//构建类型
        antiParams.setCpuInfo(SystemPropertyReader.getCpuInfo());//CPU信息
        antiParams.setBoardPlatform(SystemPropertyReader.getBoardPlatform());//主板平台
        antiParams.setLightSensorNum(lightSensorNum);
        antiParams.setProcessGroup(SystemPropertyReader.getProcessGroup());//进程组

        // A null or wrong-length array leaves all three axis fields of that sensor unset; a
        // two-element array, for example, sets none of them. Each value passes through
        // PrivacyMasker before it is stored.
        if (accelerationValues != null && accelerationValues.length == 3) {
            float x = accelerationValues[0];
            float y = accelerationValues[1];
            float z = accelerationValues[2];
            antiParams.setAccelerationX(PrivacyMasker.mask(x));
            antiParams.setAccelerationY(PrivacyMasker.mask(y));
            antiParams.setAccelerationZ(PrivacyMasker.mask(z));
        }

        if (gravityValues != null && gravityValues.length == 3) {
            float x = gravityValues[0];
            float y = gravityValues[1];
            float z = gravityValues[2];
            antiParams.setGravityX(PrivacyMasker.mask(x));
            antiParams.setGravityY(PrivacyMasker.mask(y));
            antiParams.setGravityZ(PrivacyMasker.mask(z));
        }

        if (rotationRateValues != null && rotationRateValues.length == 3) {
            float x = rotationRateValues[0];
            float y = rotationRateValues[1];
            float z = rotationRateValues[2];
            antiParams.setRotationRateX(PrivacyMasker.mask(x));
            antiParams.setRotationRateY(PrivacyMasker.mask(y));
            antiParams.setRotationRateZ(PrivacyMasker.mask(z));
        }
        antiParams.setSsid(DeviceUtil.getWifiSsid(AppEnvironment.getAppContext())); //wifi名称
        antiParams.setBluetooth(DeviceUtil.getBluetoothAddress());
        antiParams.setBattery_state(this.batteryState);
        antiParams.setBattery_level(this.batteryLevel);
        antiParams.setCpu_type(SystemPropertyReader.getCpuType());
        // The JSON text is encrypted with the public key below and the encrypted string is
        // returned, so only the holder of the matching private key can read the fields.
        return RsaCipher.encryptWithPublicKey(
                GsonUtil.toJson(antiParams),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwSxZNGss3zQcuKVmqg3x/7J/gp91YGLN6eDRFVX8VvSF/vjWMserfk6yAT4J4kDTonT1o2XQr3xK8HBWDQb5B0NOupDLj847pQ/Y1vnF7yolWQsByzSNoQ5bwgQ5etQupH8qs5/a8ijTOY5lxDRDpVBJaEvvSwf3xg6UlAWd4UQIDAQAB");

    }

    private static class InstanceHolder {
        private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();
    }
}
