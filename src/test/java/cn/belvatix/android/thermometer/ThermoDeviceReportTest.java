package cn.belvatix.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import cn.belvatix.android.thermometer.device.storage.DeviceActiveStatusModelDao;
import cn.belvatix.android.thermometer.model.BelvatixStorage;
import cn.belvatix.android.thermometer.sdk.BelvatixSDK;
import standin.BackendServer;
import standin.ThermometerBackend;

/** Job 7: the device activation report reaches the server and is kept locally. */
@RunWith(RobolectricTestRunner.class)
public class ThermoDeviceReportTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ThermometerBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        BelvatixStorage.initialize(app);
        BelvatixSDK.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void activationReportIsUploadedAndKept() throws Exception {
        // what the last connection read from the thermometer
        DeviceManager.getInstance().saveAddress("C0:11:22:33:44:77");
        DeviceInformationServiceUtil.setFirmwareVersion(app, "3.1.3");
        DeviceInformationServiceUtil.setSN(app, "BM2026120001");
        BatteryServiceUtil.setBatteryLevel(app, 87);
        new AlarmTimeModel(true, 7, 30).save(app);

        DeviceManager.getInstance().uploadDeviceInfo(app, 1001);
        ThermoBle.until(() -> DeviceActiveStatusModelDao.getToday(1001) != null);

        JsonObject device = (JsonObject) server.list("device").get(0);
        assertEquals("C0:11:22:33:44:77", device.get("deviceId").getAsString());
        assertEquals("BASAL_THERMOMETER", device.get("deviceType").getAsString());
        assertEquals("3.1.3", device.get("firmwareVersion").getAsString());
        assertEquals("BM2026120001", device.get("serialNum").getAsString());
        assertEquals(87, device.get("batteryLevel").getAsInt());
        assertEquals(730, device.get("alarm").getAsInt());
        assertEquals(1001, device.get("userId").getAsInt());
        assertEquals(1, device.get("activeStatus").getAsInt());
        assertTrue(DeviceActiveStatusModelDao.getToday(1001).isUpload());
    }
}
