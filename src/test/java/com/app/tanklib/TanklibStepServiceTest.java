package com.app.tanklib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.base.step.service.StepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

/** The step service as the run screen binds it: ask with what 0, get today's steps back with what 1. */
@RunWith(RobolectricTestRunner.class)
public class TanklibStepServiceTest {

    @Test
    public void boundClientGetsTodaysStepsCountedFromTheSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The counter is added before the service is created, so it is present when the service
        // starts.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);

        StepService service = Robolectric.buildService(StepService.class).create().get();
        // The counter's readings are cumulative. The first reading, 1200, is the base, and 1230
        // then gives 1230 - 1200 = 30 steps.
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1200}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1230}).build());

        final List<Integer> steps = new ArrayList<>();
        // Replies arrive on the main looper; only what 1 carries the step count.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) steps.add(msg.getData().getInt("step"));
            }
        });
        // what 0 asks for the count, and replyTo is where the answer goes.
        Message ask = Message.obtain(null, 0);
        ask.replyTo = replyTo;
        new Messenger(service.onBind(new Intent(RuntimeEnvironment.getApplication(), StepService.class))).send(ask);
        // Idling delivers both the request and the reply before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, (int) steps.get(0));
    }
}
