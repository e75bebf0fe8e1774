/*
 * Runs the over-the-air update path end to end. The backend publishes a firmware image,
 * DeviceManager fetches its info and then the image, and BelvatixBLE streams the image to the
 * connected ThermometerPeer. Both DeviceManager callbacks append to results, and the test waits on
 * the list's size to order the steps: the info must be stored before needOTA is asked, and the
 * image stream is only available in the second result. Set-up connects to the peer as the other
 * BLE tests do, and tear-down also stops the server.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.android.thermometer.ble.BelvatixBLEEvent;
import cn.belvatix.android.thermometer.ble.BleAutoConnectService;
import cn.belvatix.android.thermometer.ble.BleCallback.BleStatus;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import cn.belvatix.be.model.DeviceType;
import standin.BackendServer;
import standin.ThermometerBackend;
import standin.ThermometerPeer;

/** Firmware info and image from the server, sent to the thermometer over the air. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThermoGattShadow.class)
public class ThermoFirmwareTest {
    private BackendServer server;
    private ThermometerBackend backend;
    private Application app;
    private ThermometerPeer peer;
    private final List<BelvatixBLEEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Each callback result is stored as {ok, payload}, in the order the callbacks arrive.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private final OnEventPosting<BelvatixBLEEvent> subscriber = new OnEventPosting<BelvatixBLEEvent>() {
        @Override
        public void onReceived(BelvatixEvent<BelvatixBLEEvent> e) {
            if (e.getEvent() instanceof BelvatixBLEEvent) events.add(e.getEvent());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        // The SDK is initialized after the server starts, so DeviceManager's requests reach that
        // server.
        BelvatixSDK.getInstance().init(app);
        peer = new ThermometerPeer("C0:11:22:33:44:88", "BONGMI");
        ThermometerPeer.inRange = peer;
        ThermoBle.phone(app);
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
        server.stop();
    }

    @Test
    public void firmwareFromServerIsInstalledOverTheAir() throws Exception {
        // A fixed seed of 7 gives the same 500 random bytes on every run, so the installed image
        // can be compared byte for byte.
        byte[] image = new byte[500];
        new Random(7).nextBytes(image);
        backend.publishFirmware(DeviceType.BASAL_THERMOMETER.getValue(), "3.2.0", image);

        DeviceManager devices = DeviceManager.getInstance();
        devices.getFirmwareInfoFromServer(app, DeviceType.BASAL_THERMOMETER.getValue(), (ok, o) -> results.add(new Object[]{ok, o}));
        ThermoBle.until(() -> results.size() == 1);
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals("3.2.0", devices.getFirmwareInfo().getVersion());
        // needOTA must return true for version 3.2.0 against the connected device before the image
        // is fetched.
        assertTrue(BelvatixBLE.getInstance().needOTA(app, devices.getFirmwareInfo().getVersion()));

        devices.getFirmwareFromServer(app, (ok, o) -> results.add(new Object[]{ok, o}));
        ThermoBle.until(() -> results.size() == 2);
        // The second result's payload is the image as an InputStream, and doOta sends it to the
        // peer.
        BelvatixBLE.getInstance().doOta((InputStream) results.get(1)[1]);

        // END_OTA marks the transfer as finished. Only then is the peer's installed image checked,
        // along with a START_OTA event, a PROGRESS_OTA at 100 and no OPERATE_FAIL in the event
        // log.
        ThermoBle.until(() -> events.stream().anyMatch(e -> e.getBleStatus() == BleStatus.END_OTA));
        assertArrayEquals(image, peer.installedImage);
        assertTrue(events.stream().anyMatch(e -> e.getBleStatus() == BleStatus.START_OTA));
        assertTrue(events.stream().anyMatch(e -> e.getBleStatus() == BleStatus.PROGRESS_OTA && Integer.valueOf(100).equals(e.getObject())));
        assertTrue(events.stream().noneMatch(e -> e.getBleStatus() == BleStatus.OPERATE_FAIL));
    }
}
