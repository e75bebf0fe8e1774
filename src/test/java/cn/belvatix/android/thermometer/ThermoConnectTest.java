/*
 * Robolectric tests that drive the thermometer SDK against a local backend server and a test
 * thermometer peer, with GATT calls handled by ThermoGattShadow. setUp creates a user first and
 * then initialises the BLE host. Each test then checks two records: SDK callbacks collected in
 * sdkCalls and BLE statuses from the event bus collected in events.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.basic.event.BelvatixEvent;
import com.basic.event.BelvatixEventBus;
import com.basic.event.OnEventPosting;
import com.google.gson.JsonObject;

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
import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.device.storage.DeviceInfo;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.be.exception.BelvatixException;
import standin.BackendServer;
import standin.ThermometerBackend;
import standin.ThermometerPeer;

/** Connect to the thermometer, device info, readings as callbacks and events, disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermoGattShadow.class)
public class ThermoConnectTest {
    private BackendServer server;
    private Application app;
    private ThermometerPeer peer;
    /**
     * Copy-on-write lists, so the test can read them while callbacks append to them.
     */
    private final List<Object> sdkCalls = new CopyOnWriteArrayList<>();
    private final List<BleStatus> events = new CopyOnWriteArrayList<>();
    private final OnEventPosting<BelvatixBLEEvent> subscriber = new OnEventPosting<BelvatixBLEEvent>() {
        @Override
        public void onReceived(BelvatixEvent<BelvatixBLEEvent> e) {
            Object event = e.getEvent();
            // Only the status of BLE events is kept; other event types are ignored.
            if (event instanceof BelvatixBLEEvent) events.add(((BelvatixBLEEvent) event).getBleStatus());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The backend's handlers are registered on the server before any SDK call can reach it.
        ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        // Clearing stored authorization makes createUser go to the server in every test.
        AuthorizationManager.getInstance(app).clear(app);
        peer = new ThermometerPeer("C0:11:22:33:44:55", "BONGMI");
        // inRange is static, so tearDown resets it to keep this peer out of later tests.
        ThermometerPeer.inRange = peer;
        BelvatixSDK sdk = BelvatixSDK.getInstance();
        sdk.init(app);
        sdk.registerCallback(new BelvatixSDK.BelvatixCallback() {
            @Override public void createUser(Response response) { sdkCalls.add(response); }
            @Override public void login(Response response) { }
            @Override public void receiveTemperature(Temperature temperature) { sdkCalls.add(temperature); }
            @Override public void connect() { sdkCalls.add("connect"); }
            @Override public void disconnect() { sdkCalls.add("disconnect"); }
        });
        sdk.createUser(app, "app-key", 13900000000L, "secret-2");
        // Waits for the createUser response, then clears the list so tests see only connection and
        // measurement calls.
        ThermoBle.until(() -> !sdkCalls.isEmpty());
        sdkCalls.clear();
        ThermoBle.phone(app);
        // Subscribed before BLE init, so statuses raised during init are recorded too.
        BelvatixEventBus.register(subscriber);
        BelvatixBLE.getInstance().init(app, BleAutoConnectService.class, "BONGMI");
    }

    @After
    public void tearDown() {
        BelvatixEventBus.unregister(subscriber);
        ThermometerPeer.inRange = null;
        server.stop();
    }

    /** A pairing scan by name, then the host re-initialised for another model's name: the next pairing scan finds that one. */
    @Test
    public void pairingScanLooksForTheNameGivenLast() throws Exception {
        BelvatixBLE ble = BelvatixBLE.getInstance();
        ThermoBle.idle(10);
        assertTrue(ble.scanToPair());
        ThermoBle.advertise(app, peer);
        ThermoBle.idle(9000);
        assertTrue(events.contains(BleStatus.SCAN_SUC));

        ThermometerPeer other = new ThermometerPeer("C0:11:22:33:44:66", "BONGMI2");
        ble.init(app, BleAutoConnectService.class, "BONGMI2");
        ThermoBle.idle(10);
        // Clearing after the re-init means the SCAN_SUC checked below can only come from the
        // second scan.
        events.clear();
        assertTrue(ble.scanToPair());
        // The new peer is only advertised, not set as inRange.
        ThermoBle.advertise(app, other);
        ThermoBle.idle(9000);
        assertTrue(events.toString(), events.contains(BleStatus.SCAN_SUC));
        assertFalse(events.contains(BleStatus.SCAN_FAIL));
    }

    @Test
    public void scanConnectMeasureDisconnectThenReconnectByCachedAddress() throws Exception {
        BelvatixSDK sdk = BelvatixSDK.getInstance();
        try {
            // Before any connection the SDK refuses with a fixed message.
            sdk.getDeviceInfo(app);
            fail("device info before a connection");
        } catch (BelvatixException expected) {
            assertEquals("bluetooth is not connected", expected.getMessage());
        }
        sdk.connect();
        ThermoBle.advertise(app, peer);          // found by its name while pairing
        ThermoBle.idle(9000);                    // the pairing scan ends with the nearest one
        ThermoBle.advertise(app, peer);          // seen again by the scan for its address
        ThermoBle.idle(1100);
        ThermoBle.until(() -> peer.interval == 1);
        assertTrue(sdkCalls.contains("connect"));
        assertTrue(events.contains(BleStatus.CONNECTED));
        assertTrue(events.contains(BleStatus.MEASURE_START));
        DeviceInfo info = sdk.getDeviceInfo(app);   // what the connection read and cached
        assertEquals("3.1.3", info.getVersion());
        assertEquals(87, info.getBattery());
        assertEquals(peer.address, info.getAddress());

        peer.measure(36.8, true);
        ThermoBle.until(() -> sdkCalls.get(sdkCalls.size() - 1) instanceof Temperature);
        Temperature reading = (Temperature) sdkCalls.get(sdkCalls.size() - 1);
        // 36.8 degrees is reported in hundredths, 36.8 x 100 = 3680, and the uploaded record
        // carries the same number.
        assertEquals(3680, reading.getTemperatureInt());
        assertTrue(reading.isCalculate());
        assertTrue(events.contains(BleStatus.MEASURE_GET));
        // The upload happens after the callback, so the test waits for the server to store a
        // record.
        ThermoBle.until(() -> !server.list("temperature").isEmpty());
        assertEquals(3680, ((JsonObject) server.list("temperature").get(0)).get("accurateResult").getAsInt());

        sdk.disconnect();
        ThermoBle.idle(100);
        assertFalse(peer.isConnected());

        // the address is cached now: the next connect scans for it directly
        sdkCalls.clear();
        // The list was just cleared, so the "connect" awaited below can only come from this second
        // call, which needs no long pairing idle.
        sdk.connect();
        ThermoBle.advertise(app, peer);
        ThermoBle.idle(1100);
        ThermoBle.until(() -> sdkCalls.contains("connect"));
        assertTrue(peer.isConnected());
    }
}
