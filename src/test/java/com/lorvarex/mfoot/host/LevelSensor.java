/*
 * Answers requests for the orientation sensor with one shadow sensor. Each listener that the
 * parent accepts for that sensor gets its own daemon thread. While the listener stays registered,
 * the thread posts a reading of all zeros to the main looper every 10 ms. Other sensor types go to
 * ShadowSensorManager unchanged.
 */
package com.lorvarex.mfoot.host;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The phone's orientation sensor, a device stand-in: the phone is held level over the floor, and a registered
 * listener hears so every 10 ms on the main thread.
 */
@Implements(SensorManager.class)
public class LevelSensor extends ShadowSensorManager {

    /**
     * One instance per manager; registerListener matches it by identity, so only this object
     * triggers readings.
     */
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    @Override
    @Implementation
    protected Sensor getDefaultSensor(int type) {
        return type == Sensor.TYPE_ORIENTATION ? orientation : super.getDefaultSensor(type);
    }

    @Override
    @Implementation
    protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
        boolean registered = super.registerListener(listener, sensor, rate);
        // Readings start only when the parent accepted the listener and the sensor is this exact
        // object.
        if (registered && sensor == orientation) {
            Handler main = new Handler(Looper.getMainLooper());
            Thread readings = new Thread(() -> {
                // Registration is checked before each post, so the thread stops within one 10 ms
                // pause after the listener is removed.
                while (hasListener(listener, sensor)) {
                    // Orientation values are azimuth, pitch and roll in degrees; all zero means
                    // the phone lies level.
                    main.post(() -> listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
                            .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{0, 0, 0}).build()));
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            // Daemon, so a thread left running cannot keep the test JVM alive.
            readings.setDaemon(true);
            readings.start();
        }
        return registered;
    }
}
