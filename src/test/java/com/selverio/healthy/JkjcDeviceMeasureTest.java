/*
 * Runs the whole measuring flow. A device entry is stored in Preference as if bound,
 * BloodPressureActivity is opened for a measure type, and its device button starts
 * DetectingActivity. A BluetoothPeer or a GATT shadow then sends the reading, and JkjcBackend on a
 * BackendServer keeps the saved record. measured serves classic devices and bleConnected BLE ones,
 * and both reach the screen through measuringScreen. Before each test the server is started, cache
 * and Bluetooth are reset and the adapter is switched on. The last tests cover cancelling the
 * scale's polling and a cuff with no bound device.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingActivity;
import com.selverio.midefen.equipment.BluetoothLeService;
import com.selverio.midefen.equipment.BluetoothMeiLenWeight;
import com.selverio.midefen.operation.logic.BluetoothSurveying;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

import standin.BackendServer;
import standin.BluetoothPeer;
import standin.JkjcBackend;

/** Measuring with each bound device from its trend's 设备测量: parsed, shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class JkjcDeviceMeasureTest {
    /**
     * The same address is written into the bound entry and given to the peer, so the screen
     * connects to that peer.
     */
    private static final String ADDR = "00:11:22:AA:BB:CC";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        JkjcTestSupport.resetCache();
        JkjcTestSupport.resetBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device bound earlier, as the binding flow keeps it. */
    private void bound(String btcode, int dvtype, String bind) {
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "[{\"btcode\":\"" + btcode
                + "\",\"deviceaddress\":\"" + ADDR + "\",\"dvtype\":\"" + dvtype + "\",\"bind\":\"" + bind + "\"}]");
    }

    private DetectingActivity measuringScreen(int type) throws Exception {
        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(type)).setup().get();
        // The device button is clicked only once the trend screen has set isAlreadyGetItemType.
        JkjcTestSupport.await(() -> trend.isAlreadyGetItemType);
        trend.findViewById(R.id.chart_device).performClick();
        // Glucose (type 5) first asks when the reading was taken. Item 0, before the meal, decides
        // the label 空腹血糖 and the field GLU0 checked later.
        if (type == 5) {
            // glucose: measured before the meal
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        }
        Intent next = shadowOf(trend).getNextStartedActivity();
        assertEquals(DetectingActivity.class.getName(), next.getComponent().getClassName());
        // The measure type travels to DetectingActivity as the int extra key1, with -1 if it were
        // absent.
        assertEquals(type, next.getIntExtra("key1", -1));
        return Robolectric.buildActivity(DetectingActivity.class, next).setup().get();
    }

    /** The device sends its reading: the record the server keeps, after the screen showed it. */
    private JsonObject measured(int type, byte[] frame, String shownPart) throws Exception {
        // The peer exists before the screen opens, and the frame is sent only after, so the screen
        // has already connected when the reading arrives.
        BluetoothPeer device = JkjcTestSupport.peer(ADDR);
        DetectingActivity measuring = measuringScreen(type);
        device.send(frame);
        // The test waits until the server holds a record, then reads the text the screen showed
        // and returns the first record kept.
        JkjcTestSupport.await(() -> !server.list(JkjcBackend.RECORDS).isEmpty());
        String shown = ((TextView) measuring.findViewById(R.id.detect_result)).getText().toString();
        assertTrue(shown, shown.contains(shownPart));
        return (JsonObject) server.list(JkjcBackend.RECORDS).get(0);
    }

    @Test
    public void cuff() throws Exception {
        bound("BP:HC-503B", 1, "1");
        // Screen type 0 with a dvtype 1 cuff: 152/96/84 are saved as SBP, DBP and HR, with
        // classify_sn 1800.
        JsonObject record = measured(0, BluetoothPeer.bloodPressureHC503B(152, 96, 84), "收缩压 152mmHg");
        assertEquals("152", record.get("SBP").getAsString());
        assertEquals("96", record.get("DBP").getAsString());
        assertEquals("84", record.get("HR").getAsString());
        assertEquals("1800", record.get("classify_sn").getAsString());
    }

    @Test
    public void glucoseMeter() throws Exception {
        bound("BG:HC-601B", 2, "1");
        // Glucose measured before the meal is shown as 空腹血糖 and saved under GLU0.
        JsonObject record = measured(5, BluetoothPeer.glucoseHC601B(6.8), "空腹血糖 6.8mmol/L");
        assertEquals("6.8", record.get("GLU0").getAsString());
    }

    @Test
    public void thermometer() throws Exception {
        bound("MEDXING-IRT", 10, "1");
        JsonObject record = measured(2, BluetoothPeer.thermometerIRT(37.9, 24.0), "体温 37.9℃");
        assertEquals("37.9", record.get("TEMP").getAsString());
    }

    @Test
    public void classicScale() throws Exception {
        bound("WS-1", 4, "1");
        // scaleRecord takes the weight and a second value, 170. Only the weight is shown and
        // checked.
        JsonObject record = measured(4, BluetoothPeer.scaleRecord(65.5, 170), "体重 65.5kg");
        assertEquals("65.5", record.get("WEIGHT").getAsString());
    }

    @Test
    public void classicScaleWithTheCustomisedUi() throws Exception {
        bound("WS-1", 4, "1");
        // The frame is sent before BluetoothSurveying starts, so it waits for the driver to read
        // it.
        JkjcTestSupport.peer(ADDR).send(BluetoothPeer.scaleRecord(65.5, 170));
        List<String> back = new java.util.ArrayList<>();
        new BluetoothSurveying(new BluetoothSurveying.OnBluetoothSurveyingBack() {
            public void onBluetoothSurveyingDataBack(String data) {
                back.add(data);
            }

            public void onBluetoothSurveyingFailed(int errorCode, String message) {
                back.add(message);
            }
        }, true).onCreate(app, 4);
        // Failure messages go into the same list, so the wait looks for any entry holding the
        // weight rather than the first one.
        JkjcTestSupport.await(() -> back.stream().anyMatch(json -> json.contains("\"weight\":\"65.5\"")));
    }

    /** The bound BLE device, switched on, answers the measuring screen's connection with its service. */
    private DetectingActivity bleConnected(String name, int dvtype, int screen, BluetoothGattService service) throws Exception {
        // BLE devices are stored with bind "0", unlike the classic ones.
        bound(name, dvtype, "0");
        BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new ComponentName(app, BluetoothLeService.class), le.onBind(null));
        // The connect permission and the BLE feature are granted before the screen opens and
        // connects.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        DetectingActivity measuring = measuringScreen(screen);
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR)).getBluetoothGatts();
        JkjcTestSupport.await(() -> !links.isEmpty());
        // The service is added before the connection is reported, so discovery after connecting
        // finds it.
        shadowOf(links.get(0)).addDiscoverableService(service);
        shadowOf(links.get(0)).notifyConnection(ADDR);
        return measuring;
    }

    @Test
    public void bleScale() throws Exception {
        DetectingActivity measuring = bleConnected("VScale", 4, 4, BluetoothPeer.scale(68.4));
        JkjcTestSupport.await(() -> !server.list(JkjcBackend.RECORDS).isEmpty());
        // The BLE scale's text is checked exactly, not by containment as in measured.
        assertEquals("体重 68.4kg", ((TextView) measuring.findViewById(R.id.detect_result)).getText().toString());
        assertEquals("68.4", ((JsonObject) server.list(JkjcBackend.RECORDS).get(0)).get("WEIGHT").getAsString());
    }

    /** True while the scale's driver still polls its weight. */
    private static boolean scalePolling() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals(BluetoothMeiLenWeight.class.getName() + "$ThreadShow")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cancellingBeforeSteppingOnTheScaleStopsItsPolling() throws Exception {
        // the scale connects but reads 0.0 kg: nobody stands on it yet
        bleConnected("VScale", 4, 4, BluetoothPeer.scale(0));
        // Polling has to be seen running first. Otherwise the later wait for it to stop would pass
        // at once.
        JkjcTestSupport.await(JkjcDeviceMeasureTest::scalePolling);
        // btn_sub on the newest dialog cancels the measurement. The wait then needs every
        // ThreadShow frame gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sub).performClick();
        JkjcTestSupport.await(() -> !scalePolling());
    }

    @Test
    public void bleCuffWithoutTimeStamp() throws Exception {
        // the cuff's Blood Pressure Measurement with the pulse and no time stamp: flags, then
        // systolic, diastolic, mean and pulse, low byte first
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00001810-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        service.addCharacteristic(reading);
        DetectingActivity measuring = bleConnected("BP:BLE", 1, 0, service);
        BluetoothGatt link = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR)).getBluetoothGatts().get(0);
        // Low byte first, the pairs 152,0, 96,0, 115,0 and 84,0 read as systolic 152, diastolic
        // 96, mean 115 and pulse 84. DBP and HR below match them.
        reading.setValue(new byte[]{0x04, (byte) 152, 0, 96, 0, 115, 0, 84, 0});
        // The indication is delivered by calling the connection's GATT callback directly with the
        // updated characteristic.
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, reading);
        JkjcTestSupport.await(() -> !server.list(JkjcBackend.RECORDS).isEmpty());
        String shown = ((TextView) measuring.findViewById(R.id.detect_result)).getText().toString();
        assertTrue(shown, shown.contains("收缩压 152mmHg"));
        JsonObject record = (JsonObject) server.list(JkjcBackend.RECORDS).get(0);
        assertEquals("96", record.get("DBP").getAsString());
        assertEquals("84", record.get("HR").getAsString());
    }

    @Test
    public void noBoundCuffOffersBinding() throws Exception {
        // Nothing was bound in this test, so the cuff screen finds no device, says so and shows
        // the bind entry.
        DetectingActivity measuring = measuringScreen(0);
        assertEquals("未在平台找到你所绑定的设备",
                ((TextView) measuring.findViewById(R.id.detect_state)).getText().toString());
        assertEquals(android.view.View.VISIBLE, measuring.findViewById(R.id.detect_bind).getVisibility());
    }
}
