/*
 * Registers one shared SensorEventListener with the system SensorManager and forwards its events
 * to a set of app listeners. init must run first to obtain the SensorManager. Until then,
 * registerSensor does nothing and unregisterSensor only removes the app listener. Sensor
 * registration and listener membership are separate: registerSensor attaches the shared listener
 * to a sensor type, and addListener adds a receiver of every event. Each added listener therefore
 * gets events from all registered types and can tell them apart by the event's sensor.
 */
package com.zaltatro.mobile.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zaltatro.mobile.c.SensorEventAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 传感器管理
 * - 动态注册，需要先调用 {@link #init(Context)} 对 SensorManager 初始化
 * - 然后可以通过 {@link #registerSensor(int)} / {@link #addListener(SensorEventListener)} 注册监听
 * - 最后在需要取消监听的地方调用 {@link #unregisterSensor(int, SensorEventListener)} / {@link #unregisterAll()}
 * 取消监听
 */
public class SensorHelper {

    private SensorHelper() { }

    public static SensorHelper getInstance() {
        return SensorHolder.INSTANCE;
    }

    private SensorManager sensorManager;
    /**
     * A HashSet, so adding the same listener twice keeps one entry.
     */
    private Set<SensorEventListener> listeners = new HashSet<>();


    private static final class SensorHolder {

        private static final SensorHelper INSTANCE = new SensorHelper();
    }

    public void init(Context context) {
        try {
            sensorManager = (SensorManager) context.getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerSensor(int type) {
        try {
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                // Each type registered reuses the same shared listener, with events delivered at
                // the normal delay rate.
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(SensorEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterSensor(int type, SensorEventListener listener) {
        try {
            if (sensorManager != null && sensorListener != null) {
                Sensor sensor = sensorManager.getDefaultSensor(type);
                // Detaches only the given type from the shared listener, and other registered
                // types keep delivering. Removing the app listener, however, stops its events from
                // every type.
                sensorManager.unregisterListener(sensorListener, sensor);
            }
            if (listener != null) {
                listeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterAll() {
        if (sensorManager != null) {
            // Detaches the shared listener from all sensors and drops all app listeners. The
            // SensorManager stays set, so registerSensor works again without calling init.
            sensorManager.unregisterListener(sensorListener);
        }
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }
    }

    /**
     * The single listener handed to SensorManager for every type. Only onSensorChanged is
     * overridden, so only sensor changes are forwarded.
     */
    private SensorEventListener sensorListener = new SensorEventAdapter() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            dispatchEvent(event);
        }
    };

    private void dispatchEvent(SensorEvent event) {
        if (listeners != null && !listeners.isEmpty()) {
            // The copy lets a listener remove itself or others during dispatch without breaking
            // the loop.
            for (SensorEventListener listener : new ArrayList<>(listeners)) {
                listener.onSensorChanged(event);
            }
        }
    }
}
