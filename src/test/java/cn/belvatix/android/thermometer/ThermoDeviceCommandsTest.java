/*
 * Drives a connected thermometer through the BelvatixBLE singleton and checks both sides of each
 * exchange: the events posted on BelvatixEventBus and the state the ThermometerPeer records.
 * Set-up connects to the peer and waits until its interval field reads 1, so every test starts
 * connected. Tear-down disconnects and clears the static peer so the next test starts clean. The
 * measured reading and its sample events are then fed into TemperatureManager, and the stored
 * curve must match what the peer sent.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.basic.event.BelvatixEvent;
import com.basic.event.BelvatixEventBus;
import com.basic.event.OnEventPosting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.BleCallback.BleStatus;
import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.temperature.controller.TemperatureManager;
import cn.belvatix.be.model.AppFlag;
import standin.ThermometerPeer;

/** Commands to a connected thermometer, and the events they bring back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermoGattShadow.class)
public class ThermoDeviceCommandsTest {
    private Application app;
    private ThermometerPeer peer;
    /**
     * Filled by the event bus subscriber while the test reads it. A copy-on-write list lets the
     * loops below iterate over a snapshot while new events keep arriving.
     */
    private final List<BelvatixBLEEvent> events = new CopyOnWriteArrayList<>();
    private final OnEventPosting<BelvatixBLEEvent> subscriber = new OnEventPosting<BelvatixBLEEvent>() {
        @Override
        public void onReceived(BelvatixEvent<BelvatixBLEEvent> e) {
            if (e.getEvent() instanceof BelvatixBLEEvent) events.add(e.getEvent());
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        peer = new ThermometerPeer("C0:11:22:33:44:66", "BONGMI");
        // ThermometerPeer.inRange is static, so it is set before advertising and reset in
        // tearDown; otherwise a later test would still see this peer.
        ThermometerPeer.inRange = peer;
        ThermoBle.phone(app);
        // The subscriber is registered before init and connection so that the events of connecting
        // are recorded too.
        BelvatixEventBus.register(subscriber);
        BelvatixBLE.getInstance().init(app, BleAutoConnectService.class, "BONGMI");
        ThermoBle.idle(10);
        BelvatixBLE.getInstance().scanToConnect(peer.address, true);
        ThermoBle.advertise(app, peer);
        ThermoBle.idle(1100);
        ThermoBle.until(() -> peer.interval == 1);
    }

    @After
    public void tearDown() {
        BelvatixBLE.getInstance().disconnect();
        BelvatixEventBus.unregister(subscriber);
        ThermometerPeer.inRange = null;
    }

    /**
     * Waits until at least one event with the given status has arrived, then walks the whole list
     * and returns the object of the latest such event. Earlier events with the same status are
     * ignored, so a repeated command reads its newest answer.
     */
    private Object last(BleStatus status) throws InterruptedException {
        ThermoBle.until(() -> events.stream().anyMatch(e -> e.getBleStatus() == status));
        Object o = null;
        for (BelvatixBLEEvent e : events) if (e.getBleStatus() == status) o = e.getObject();
        return o;
    }

    @Test
    public void alarmBatteryBeepUnitDebugAndMeasure() throws Exception {
        BelvatixBLE ble = BelvatixBLE.getInstance();
        assertTrue(ble.isConnected());

        ble.setAlarm(new AlarmTimeModel(true, 7, 30));
        // The alarm model (on, 7, 30) goes out as the bytes {1, 7, 30}. The same array comes back
        // in the SET_ALARM event and is what the peer stored.
        assertArrayEquals(new byte[]{1, 7, 30}, (byte[]) last(BleStatus.SET_ALARM));
        assertArrayEquals(new byte[]{1, 7, 30}, peer.alarm);

        peer.battery = 42;
        ble.getBatteryLevel();
        // There is no status filter for the battery answer: the wait ends when the newest event
        // carries the 42 set on the peer.
        ThermoBle.until(() -> Integer.valueOf(42).equals(events.get(events.size() - 1).getObject()));

        ble.triggerBeep();
        ThermoBle.until(() -> peer.beeps == 1);

        ble.enterDebug();
        ThermoBle.until(() -> peer.debugMode);
        ble.quitDebug();
        ThermoBle.until(() -> !peer.debugMode);

        // Passing false selects Fahrenheit on the peer. The SET_UNIT event must arrive before the
        // peer field is checked.
        ble.setUnit(false);
        last(BleStatus.SET_UNIT);
        assertTrue(peer.fahrenheit);

        // Clearing drops the earlier events so that last() and the sample count below only see
        // this measurement.
        events.clear();
        ble.startMeasure();
        last(BleStatus.MEASURE_START);
        byte[] sent = peer.measure(37.0, false);
        assertEquals(0x03, sent[0]); // Fahrenheit, time stamped
        Temperature reading = (Temperature) last(BleStatus.MEASURE_GET);
        // 37.0 degrees comes back as the integer 3700, in hundredths of a degree.
        assertEquals(3700, reading.getTemperatureInt());
        assertFalse(reading.isCalculate());

        // device data: the app keeps the reading and the sample curve that follows it
        BelvatixStorage.initialize(app);
        TemperatureManager temperatures = TemperatureManager.getInstance();
        temperatures.analyzeTemperatureFromDevice(1001, 9, AppFlag.FEMOMETER, reading);
        // The peer sends its sample curve as three MEASURE_SAMPLE_GET events. Each is passed, in
        // arrival order, to analyzeOriginalData for member 9. Afterwards the manager reports the
        // curve complete, holds the same bytes the peer sent, and the stored reading has a 1000 ms
        // sample interval.
        ThermoBle.until(() -> events.stream().filter(e -> e.getBleStatus() == BleStatus.MEASURE_SAMPLE_GET).count() == 3);
        for (BelvatixBLEEvent e : events) {
            if (e.getBleStatus() == BleStatus.MEASURE_SAMPLE_GET) temperatures.analyzeOriginalData(9, (byte[]) e.getObject());
        }
        assertTrue(temperatures.isReceiveSampleFinish());
        assertArrayEquals(peer.lastSamples, temperatures.getOriginalData());
        assertEquals(1000, temperatures.getTemperature(9, reading.getMeasureTimestamp()).getSampleIntervalMs());
    }
}
