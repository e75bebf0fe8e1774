/*
 * Checks how DeviceManager.uploadDeviceInfo reports the last connected thermometer's details for
 * user 1001 and tracks today's activity in a DeviceActiveStatusModel row. The first report runs
 * with the server stopped, which leaves today's row unsent. After a fresh server starts, the next
 * report sends the device details and marks the row uploaded. A third report on the same day is
 * sent again, this time with activeStatus 0 instead of 1.
 */
package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belvatix.android.thermometer.ble.model.AlarmTimeModel;
import cn.belvatix.android.thermometer.ble.utils.BatteryServiceUtil;
import cn.belvatix.android.thermometer.ble.utils.DeviceInformationServiceUtil;
import cn.belvatix.android.thermometer.device.controller.DeviceManager;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModel;
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModelDao;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import standin.BackendServer;
import standin.ThermometerBackend;

/**
 * Every activation report reaches the server, with or without a location (the location
 * client here answers once a process, later requests give up after their timeout); one that fails
 * stays to be sent and goes with the next.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermoDeviceReportTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        // Storage is initialized before the SDK because the report reads and writes today's row
        // through DeviceActiveStatusModelDao.
        BelvatixStorage.initialize(app);
        BelvatixSDK.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Asks for a report and lets the location answer or give up. */
    private void report() {
        DeviceManager.getInstance().uploadDeviceInfo(app, 1001);
        ThermoBle.idle(30_000);
    }

    @Test
    public void reportsGoOutAndAFailedOneIsRetried() throws Exception {
        // what the last connection read from the thermometer
        DeviceManager.getInstance().saveAddress("C0:11:22:33:44:77");
        DeviceInformationServiceUtil.setFirmwareVersion(app, "3.1.3");
        DeviceInformationServiceUtil.setSN(app, "BM2026120001");
        BatteryServiceUtil.setBatteryLevel(app, 87);
        new AlarmTimeModel(true, 7, 30).save(app);

        server.stop();   // no network: today's activity stays to be sent
        report();
        ThermoBle.until(() -> DeviceActiveStatusModelDao.getToday(1001) != null);
        assertFalse(DeviceActiveStatusModelDao.getToday(1001).isUpload());

        // The field is reassigned, so tearDown stops this second server rather than the first one.
        server = BackendServer.start();
        ThermometerBackend.register(server);
        report();
        // a sent report deletes today's row and saves it again, so it may be missing for a moment
        ThermoBle.until(() -> {
            DeviceActiveStatusModel today = DeviceActiveStatusModelDao.getToday(1001);
            return today != null && today.isUpload();
        });
        // Only the retried report reached a server, so it is entry 0 of the device list, with
        // activeStatus 1 for today's first upload.
        JsonObject device = (JsonObject) server.list("device").get(0);
        assertEquals("C0:11:22:33:44:77", device.get("deviceId").getAsString());
        assertEquals("BASAL_THERMOMETER", device.get("deviceType").getAsString());
        assertEquals("3.1.3", device.get("firmwareVersion").getAsString());
        assertEquals("BM2026120001", device.get("serialNum").getAsString());
        assertEquals(87, device.get("batteryLevel").getAsInt());
        assertEquals(730, device.get("alarm").getAsInt());
        assertEquals(1001, device.get("userId").getAsInt());
        assertEquals(1, device.get("activeStatus").getAsInt());

        // later the same day: the report goes out again, today being sent already
        report();
        // The second entry comes from this same-day report; activeStatus 0 shows that today was
        // already sent.
        ThermoBle.until(() -> server.list("device").size() == 2);
        assertEquals(0, ((JsonObject) server.list("device").get(1)).get("activeStatus").getAsInt());
    }
}
