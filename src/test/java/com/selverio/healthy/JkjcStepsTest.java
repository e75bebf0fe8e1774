package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.base.step.service.StepService;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.run.RunDayActivity;
import com.selverio.healthy.view.run.RunDayDoctorActivity;
import com.selverio.healthy.view.run.RunWeekAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.BackendServer;
import standin.JkjcBackend;

/** Today's steps (from the pedometer service), the doctor's view and the week. */
@RunWith(RobolectricTestRunner.class)
public class JkjcStepsTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        JkjcTestSupport.resetCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView's current text; the waits poll it for the displayed counts.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todayFromPedometerAndWeekFromServer() throws Exception {
        SensorManager sm = app.getSystemService(SensorManager.class);
        // The detector is added to the manager before the service is created. Each of the three
        // events below carries one step.
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sm).addSensor(detector);
        StepService service = Robolectric.setupService(StepService.class);
        for (int i = 0; i < 3; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[]{1f}).setTimestamp(i).build());
        }
        // Binding to StepService then returns this service's binder, so the day screen reads the
        // same counter the events raised.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(new Intent(app, StepService.class)));
        // another day of this week (the week view runs Monday to Sunday)
        boolean sunday = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY;
        JkjcTestSupport.record(server, "31", "013", JkjcTestSupport.day(sunday ? 1 : -1, "09:00:00"), "STEP", "7000");

        Intent open = JkjcTestSupport.openedBy(6);
        RunDayActivity day = Robolectric.buildActivity(RunDayActivity.class, open).setup().get();
        // Today's 3 comes from the service, one step per detector event.
        JkjcTestSupport.await(() -> text(day, R.id.run_day_count).equals("3"));
        assertEquals("目标" + com.selverio.healthy.utils.StandardValueUtils.getStandardStepTarget(app),
                text(day, R.id.run_day_target));

        day.findViewById(R.id.run_week).performClick();
        // Robolectric does not start the next activity itself, so the week screen's Intent is
        // taken from the shadow, checked and launched by hand.
        Intent week = shadowOf(day).getNextStartedActivity();
        assertEquals(RunWeekAct.class.getName(), week.getComponent().getClassName());
        RunWeekAct weekView = Robolectric.buildActivity(RunWeekAct.class, week).setup().get();
        // the week's daily average: the other day's 7000 from the server and today's 3
        JkjcTestSupport.await(() -> text(weekView, R.id.run_week_step_count).equals("1000"));
    }

    @Test
    public void doctorSeesTheResidentsStepsFromServer() throws Exception {
        Intent open = doctorsStepScreen();
        RunDayDoctorActivity day = Robolectric.buildActivity(RunDayDoctorActivity.class, open).setup().get();
        // The doctor's view shows the 2345 that doctorsStepScreen stored for today; no step
        // service is set up in this test.
        JkjcTestSupport.await(() -> text(day, R.id.run_day_count).equals("2345"));
    }

    @Test
    public void todayKeepsCountingAfterLookingAtYesterday() throws Exception {
        SensorManager sm = app.getSystemService(SensorManager.class);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sm).addSensor(detector);
        StepService service = Robolectric.setupService(StepService.class);
        // Here the service is bound before the events arrive, and the count still reaches 3.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(new Intent(app, StepService.class)));
        for (int i = 0; i < 3; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[]{1f}).setTimestamp(i).build());
        }
        RunDayActivity day = Robolectric.buildActivity(RunDayActivity.class, JkjcTestSupport.openedBy(6)).setup().get();
        JkjcTestSupport.await(() -> text(day, R.id.run_day_count).equals("3"));

        // The left arrow moves to the previous day; idling three seconds runs what the screen
        // posts with a delay while yesterday is shown.
        day.findViewById(R.id.run_day_left).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Two more steps arrive while yesterday is displayed.
        for (int i = 3; i < 5; i++) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[]{1f}).setTimestamp(i).build());
        }
        day.findViewById(R.id.run_day_right).performClick();
        // Moving right back to today shows 5 (3 + 2), so today's count kept running while
        // yesterday was shown.
        JkjcTestSupport.await(() -> text(day, R.id.run_day_count).equals("5"));
    }

    @Test
    public void doctorSeesTodaysNewStepsOnTheNextVisit() throws Exception {
        Intent open = doctorsStepScreen();
        RunDayDoctorActivity first = Robolectric.buildActivity(RunDayDoctorActivity.class, open).setup().get();
        JkjcTestSupport.await(() -> text(first, R.id.run_day_count).equals("2345"));
        // later the same day the server holds more of the resident's steps
        ((com.google.gson.JsonObject) server.list(JkjcBackend.RECORDS).get(0)).addProperty("STEP", "3456");
        RunDayDoctorActivity again = Robolectric.buildActivity(RunDayDoctorActivity.class, open).setup().get();
        JkjcTestSupport.await(() -> text(again, R.id.run_day_count).equals("3456"));
    }

    @Test
    public void doctorSeesStepsSyncedLaterForADayThatHadNone() throws Exception {
        RunDayDoctorActivity day = Robolectric.buildActivity(RunDayDoctorActivity.class, doctorsStepScreen()).setup().get();
        JkjcTestSupport.await(() -> text(day, R.id.run_day_count).equals("2345"));
        // yesterday had no readings when the screen fetched the week; the resident's band syncs them now
        JkjcTestSupport.record(server, "42", "013", JkjcTestSupport.day(1, "09:00:00"), "STEP", "6789");
        day.findViewById(R.id.run_day_left).performClick();
        JkjcTestSupport.await(() -> text(day, R.id.run_day_count).equals("6789"));
    }

    /**
     * The resident's 2345 steps of today on the server, and the Intent that opens the doctor's step screen;
     * the item list is loaded by the monitor's first screen (the grid) before the step screen.
     */
    private Intent doctorsStepScreen() throws Exception {
        JkjcTestSupport.record(server, "41", "013", JkjcTestSupport.day(0, "00:20:00"), "STEP", "2345");
        // The grid screen is built only to load the item types into CacheManager; the wait below
        // holds the step screen back until they are there.
        Robolectric.buildActivity(com.selverio.healthy.view.index.detect.DetectingGridActivity.class,
                JkjcTestSupport.openedBy(-1)).setup();
        JkjcTestSupport.await(() -> com.selverio.android.common.utils.CacheManager.getInstance().getItemType() != null);
        Intent open = JkjcTestSupport.openedBy(6);
        // The Intent openedBy gives is pointed at the doctor's step activity instead.
        open.setClass(app, RunDayDoctorActivity.class);
        return open;
    }
}
