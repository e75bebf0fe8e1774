/*
 * Drives the step-counting service directly: each test builds it under Robolectric, feeds
 * step-counter readings by calling onSensorChanged, and reads the count back through the Messenger
 * that onBind returns. The counter sensor is registered with the shadow SensorManager before the
 * service is created, so the service can find one when it starts. A restart is modelled by
 * destroying one service instance and creating a new one, so the expected totals show what the
 * service has to carry from one instance to the next. The midnight case advances the main looper's
 * clock by a day and checks that the count starts over.
 */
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The step service as the run screen binds it: ask with what 0, get today's steps back with what 1. */
@RunWith(RobolectricTestRunner.class)
public class TanklibStepServiceTest {

    @Test
    public void boundClientGetsTodaysStepsCountedFromTheSensor() throws Exception {
        Sensor counter = counter();
        StepService service = Robolectric.buildService(StepService.class).create().get();
        // The first reading only sets the baseline, so 1230 − 1200 gives 30 steps, not 1230.
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1200}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1230}).build());
        assertEquals(30, steps(service));
    }

    @Test
    public void serviceRestartedTheSameDayKeepsTheStepsCountedBefore() throws Exception {
        Sensor counter = counter();
        StepService again = restartedAfter30Steps(counter);
        // 35 is the 30 counted before plus the 5 since 1230. Taking 1235 as a fresh baseline would
        // give 0 instead.
        again.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1235}).build());
        assertEquals(35, steps(again));
    }

    @Test
    public void serviceStartedAgainAfterThePhoneRestartsKeepsTodaysSteps() throws Exception {
        Sensor counter = counter();
        StepService again = restartedAfter30Steps(counter);
        // the sensor counts from zero again after the phone's restart
        again.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {5}).build());
        assertEquals(35, steps(again));
    }

    /** The service's package is instrumented so that its clock is the looper's. */
    @Test
    @Config(instrumentedPackages = "com.base.step")
    public void countStartsFromZeroAfterMidnight() throws Exception {
        Sensor counter = counter();
        StepService service = Robolectric.buildService(StepService.class).create().get();
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1200}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1230}).build());
        // the service keeps running into the next day
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        // After the day rolls over, the same service instance reports 0 without any new reading.
        assertEquals(0, steps(service));
        service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1240}).build());
        // 1240 − 1230 = 10, so the last reading before midnight becomes the new day's baseline.
        assertEquals(10, steps(service));
    }

    /** 30 steps counted, then the system stops the sticky service and starts it again. */
    private static StepService restartedAfter30Steps(Sensor counter) {
        ServiceController<StepService> first = Robolectric.buildService(StepService.class).create();
        first.get().onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1200}).build());
        first.get().onSensorChanged(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1230}).build());
        // destroy runs onDestroy, and a second, separate instance is created next. Only state the
        // service keeps outside the instance can carry the 30 over.
        first.destroy();
        return Robolectric.buildService(StepService.class).create().get();
    }

    private static Sensor counter() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Registered before any service is created, so the service finds a step counter when it
        // starts. The tests pass this same object as each event's sensor.
        shadowOf(sensors).addSensor(counter);
        return counter;
    }

    /** Asks the bound service as the run screen does and returns the steps it answers. */
    private static int steps(StepService service) throws Exception {
        final List<Integer> steps = new ArrayList<>();
        // Replies are handled on the main looper and collected into the list. Nothing arrives
        // until that looper is idled.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only replies with what 1 count. The steps are read from the reply's bundle under
                // the key "step".
                if (msg.what == 1) steps.add(msg.getData().getInt("step"));
            }
        });
        Message ask = Message.obtain(null, 0);
        ask.replyTo = replyTo;
        // Wrapping the binder from onBind in a Messenger is how a bound client reaches the
        // service. replyTo routes the answer back to the handler above.
        new Messenger(service.onBind(new Intent(RuntimeEnvironment.getApplication(), StepService.class))).send(ask);
        // Runs the queued request and then the reply, because both go through the main looper
        // here.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws IndexOutOfBoundsException if no what 1 reply came back.
        return steps.get(0);
    }
}
