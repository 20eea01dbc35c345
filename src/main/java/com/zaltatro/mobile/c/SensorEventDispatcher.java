/*
 * Records sensor readings in the shared DeviceInfoCollector, chosen by sensor type. For
 * accelerometer, gyroscope and gravity it stores the whole value array. For light it stores only
 * the first value, formatted through PrivacyMasker.
 */
package com.zaltatro.mobile.c;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.jalnedor.utilslib.PrivacyMasker;
import com.zaltatro.mobile.utils.DeviceInfoCollector;

public class SensorEventDispatcher extends SensorEventAdapter {
    private final static String TAG = "AntiSensorEventListenerImpl";

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any other sensor type is ignored. Accuracy changes remain the no-op inherited from the
        // adapter.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                DeviceInfoCollector.getInstance().setAccelerationValues(event.values);
                break;
            case Sensor.TYPE_GYROSCOPE:
                DeviceInfoCollector.getInstance().setRotationRateValues(event.values);
                break;
            case Sensor.TYPE_LIGHT:
                DeviceInfoCollector.getInstance().setLightSensorNum(PrivacyMasker.format(event.values[0]));
                break;
            case Sensor.TYPE_GRAVITY:
                DeviceInfoCollector.getInstance().setGravityValues(event.values);
                break;
        }
    }
}
