/*
 * Sensor listener whose two callbacks do nothing. Subclasses such as SensorEventDispatcher
 * override only the callback they need.
 */
package com.zaltatro.mobile.c;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class SensorEventAdapter implements SensorEventListener {
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
