/*
 * Stand-in for com.base.step.service.StepService, the pedometer service of the step library the app
 * was built with (not served; its source is not in the tree). Counts step-detector events and
 * answers the Messenger protocol the step screens use: a message with what 0 and a replyTo gets a
 * reply with what 1 and the day's count under "step".
 */
package com.base.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class StepService extends Service implements SensorEventListener {
    private static int steps;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.replyTo != null) {
                Message reply = Message.obtain(null, 1);
                Bundle data = new Bundle();
                data.putInt("step", steps);
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException ignored) {
                }
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (detector != null) {
            sm.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            steps += event.values.length == 0 ? 1 : (int) event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
