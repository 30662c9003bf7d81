/*
 * Detects phone shakes from the accelerometer. The constructor registers the listener, so readings
 * start at once. Each reading at least 50 ms after the last is compared with the previous one. The
 * callback fires when the change in acceleration per millisecond, scaled by 10000, reaches 5000.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorShakeListener implements SensorEventListener {
    private ShakeCallback shakeListener;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    private long lastTime;
    private float lastX, lastY, lastZ;

    private Context context;

    public SensorShakeListener(Context context) {
        this.context = context;
        registerSensor();
    }

    public void registerSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setShakeListener(ShakeCallback listener) {
        this.shakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent e) {
        long currentTime = System.currentTimeMillis();
        long timeGap = currentTime - lastTime;
        // Readings under 50 ms apart are dropped without updating any state. The first reading
        // always passes because lastTime starts at 0.
        if (timeGap < 50) return;
        lastTime = currentTime;
        float x = e.values[SensorManager.DATA_X];
        float y = e.values[SensorManager.DATA_Y];
        float z = e.values[SensorManager.DATA_Z];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // A change of magnitude 25 over 50 ms gives 25 / 50 * 10000 = 5000 and fires. A change of
        // (3,4,0) over 50 ms gives only 1000.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeGap * 10000;
        if (speed >= 5000) {
            // A callback must be set before the first shake, or this throws NullPointerException.
            shakeListener.onShake();
        }
    }

    public interface ShakeCallback {
        void onShake();
    }

}
