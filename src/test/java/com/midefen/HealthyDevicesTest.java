/*
 * Robolectric tests of Bluetooth health devices against a BackendServer with HealthyBackend
 * registered. They cover binding a discovered meter, listing and unbinding bound devices,
 * measuring through the monitor's screens while a BluetoothPeer feeds bytes to an RFCOMM socket, a
 * connect dialog reading a scale, a BLE cuff fed through its GATT callback, and
 * BluetoothDictionaryLoad's answer when a listed device is out of reach. A bound device is kept in
 * two places, the server's DEVICES records and the Preference entry under
 * NamingRule.BLUETOOTHDEVICE, and the tests check both. The phone id set in setUp ties the
 * server's device records to this phone.
 */
package com.midefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.widget.GridView;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.healthy.view.index.detect.BloodPressureActivity;
import com.dalroro.healthy.view.index.detect.DetectingActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.view.index.detect.MyDevicesActivity;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.ralvomex.healthylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.midefen.equipment.BluetoothBindingDialog;
import com.midefen.equipment.BluetoothGlucoseBle;
import com.midefen.equipment.BluetoothLeService;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.BluetoothPeer;
import standin.HealthyBackend;

/** The bound devices: list and unbind (the platform forgets the device too). */
@RunWith(RobolectricTestRunner.class)
public class HealthyDevicesTest {

    /**
     * Also the devicesn on every device record the tests save, so those records belong to this
     * phone.
     */
    private static final String PHONE = "860000000000002";
    /**
     * A new server per test, stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        HealthyBackend.register(server);
        // the phone's id, the platform's key for the devices bound on it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The fixed id is what the app reads as this phone's id, so it matches the devicesn of the
        // saved records.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setDeviceId(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of a 30 ms sleep plus 100 ms of looper time. On timeout it simply returns,
     * and the next assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aFoundMeterIsBoundAndListed() throws Exception {
        // Registers the model under the same name the found device reports below, with type 1.
        HealthyBackend.addDeviceModel(server, "BP:HC-503B", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Permissions and an enabled adapter are set before the screen is built, so they already
        // hold when binding starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyDevicesActivity screen = Robolectric.buildActivity(MyDevicesActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.title_btn_reight1).performClick();
        // The dialog is awaited, since it may appear only after steps that the click sets off.
        await(() -> ShadowDialog.getLatestDialog() instanceof BluetoothBindingDialog);
        BluetoothBindingDialog dialog = (BluetoothBindingDialog) ShadowDialog.getLatestDialog();
        // textview1 is clicked before the device is reported below.
        dialog.findViewById(R.id.textview1).performClick();

        android.bluetooth.BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The name must equal the model registered above for the device to match it.
        shadowOf(meter).setName("BP:HC-503B");
        // ACTION_FOUND, carrying the device as EXTRA_DEVICE, is the platform's discovery
        // broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, meter));
        ListView found = dialog.findViewById(R.id.listview);
        await(() -> found.getAdapter().getCount() == 1);
        // performItemClick on row 0 picks the one found device and binds it.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        ListView rows = screen.getListView().getRefreshableView();
        // The device screen's own list fills only after binding completes, so it is awaited
        // separately.
        await(() -> rows.getAdapter().getCount() == 1);
        // The server record carries the device name as btname, and the Preference entry holds its
        // address.
        assertEquals("BP:HC-503B", ((Map<?, ?>) server.list(HealthyBackend.DEVICES).get(0)).get("btname"));
        assertTrue(new Preference(RuntimeEnvironment.getApplication())
                .getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains("00:11:22:33:44:55"));
        assertEquals(1, rows.getAdapter().getCount());
    }

    /**
     * From the monitor's tile (grid position) to the trend's 设备测量 and the measuring screen, with
     * the device bound earlier; the device then sends its frame. The screen's result is returned.
     */
    private String measured(int tile, String btcode, String dvtype, byte[] frame) throws Exception {
        // Each call registers the app and opens the grid afresh, as the monitor tests do.
        AijkApi.registApi("app-1", "key-1");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UserBean user = new UserBean();
        user.setIdcard("330102199001011234");
        user.setMobile("13800138000");
        user.setName("王芳");
        user.setSex("2");
        AijkApi.openGasstationIndex(host, user);
        // Tile positions used by the callers: 0 for blood pressure, 2 for temperature, 4 for
        // weight and 5 for glucose.
        DetectingGridActivity grid = Robolectric.buildActivity(DetectingGridActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((GridView) grid.findViewById(R.id.activity_detectinghealth_gridView)).getChildAt(tile).performClick();
        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        // Written after the trend screen is built but before 设备测量 is clicked, so the measuring
        // screen finds this bound device. Example entry: btcode BP:HC-503B, the shown address and
        // dvtype 1.
        new Preference(RuntimeEnvironment.getApplication()).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"" + btcode + "\",\"deviceaddress\":\"00:11:22:33:44:55\",\"dvtype\":\"" + dvtype + "\"}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        // An RFCOMM socket to the bound address with PicAppData.SPP_UUID. BluetoothPeer writes
        // into its input feeder and reads its output sink, acting as the meter.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(PicAppData.SPP_UUID);
        BluetoothPeer device = new BluetoothPeer(shadowOf(socket).getOutputStreamSink(),
                shadowOf(socket).getInputStreamFeeder());

        TextView measure = trend.findViewById(R.id.quxian_b1);
        assertEquals("设备测量", measure.getText().toString());
        measure.performClick();
        DetectingActivity detecting = Robolectric.buildActivity(DetectingActivity.class,
                shadowOf(trend).getNextStartedActivity()).setup().get();
        TextView state = detecting.findViewById(R.id.detecting_state);
        // Before measuring, the state text shows the bound device's btcode.
        assertEquals(btcode, state.getText().toString());
        detecting.findViewById(R.id.detecting_measure).performClick();
        // The connection is awaited until the state text shows the connected message ending in
        // that btcode.
        await(() -> state.getText().toString().equals("成功连接到" + btcode));
        assertEquals("成功连接到" + btcode, state.getText().toString());

        // The frame is sent only after the connection is made, and the test then waits until a
        // reading reaches the server.
        device.send(frame);
        await(() -> !server.list(HealthyBackend.READINGS).isEmpty());
        // Each caller checks the returned text against the numbers built into its frame.
        return ((TextView) detecting.findViewById(R.id.detecting_result)).getText().toString();
    }

    @Test
    public void theBoundMeterMeasuresAndTheResultIsSaved() throws Exception {
        // Example: a frame built from 128, 84 and 72 must show as systolic 128, diastolic 84 and
        // pulse 72, and be saved with the strings "128" and "84" under category 1.
        assertEquals("收缩压 128 mmHg  舒张压 84 mmHg  脉搏 72",
                measured(0, "BP:HC-503B", "1", BluetoothPeer.bloodPressureHC503B(128, 84, 72)));
        Map<?, ?> saved = (Map<?, ?>) server.list(HealthyBackend.READINGS).get(0);
        assertEquals("128", saved.get("systolic"));
        assertEquals("84", saved.get("diastolic"));
        assertEquals(1, saved.get("category"));
    }

    @Test
    public void theGlucoseMeterMeasures() throws Exception {
        // The glucose reading is saved under value with category 6, not under systolic.
        assertEquals("血糖 7.2 mmol/L", measured(5, "BG:HC-601B", "2", BluetoothPeer.glucoseHC601B(7.2)));
        Map<?, ?> saved = (Map<?, ?>) server.list(HealthyBackend.READINGS).get(0);
        assertEquals("7.2", saved.get("value"));
        assertEquals(6, saved.get("category"));
    }

    @Test
    public void theThermometerMeasures() throws Exception {
        // Only the first number passed to thermometerIRT appears, both in the result and in the
        // saved value.
        assertEquals("体温 36.8 ℃", measured(2, "MEDXING-IRT", "10", BluetoothPeer.thermometerIRT(36.8, 22.5)));
        assertEquals("36.8", ((Map<?, ?>) server.list(HealthyBackend.READINGS).get(0)).get("value"));
    }

    @Test
    public void theScaleMeasures() throws Exception {
        // Likewise only the weight, 65.5, is shown and saved; 170 appears in neither.
        assertEquals("体重 65.5 kg", measured(4, "WS-1", "4", BluetoothPeer.scaleRecord(65.5, 170)));
        assertEquals("65.5", ((Map<?, ?>) server.list(HealthyBackend.READINGS).get(0)).get("value"));
    }

    /** The connect dialog (no screen of the app opens it) reads a bound classic scale. */
    @Test
    public void theConnectDialogReadsAClassicScale() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(PicAppData.SPP_UUID);
        // The bytes are queued on the socket before the dialog is shown, so they are already
        // waiting whenever it first reads.
        new BluetoothPeer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder())
                .send(BluetoothPeer.scaleRecord(65.5, 170));
        com.midefen.model.BluetoothInformationHttp scale = new com.midefen.model.BluetoothInformationHttp();
        scale.setBtcode("WS-1");
        scale.setDeviceaddress("00:11:22:33:44:55");
        // Marked as bound. Type 4 passed to the dialog below is the same dvtype the scale uses in
        // theScaleMeasures.
        scale.setBind("1");
        List<String> back = new ArrayList<>();
        new com.midefen.equipment.BluetoothConnectDialog(host, back::add, 4, scale).show();
        // The dialog reports JSON strings, and the weight must appear as the string "65.5".
        BooleanSupplier weighed = () -> back.stream().anyMatch(json -> json.contains("\"weight\":\"65.5\""));
        // the dialog's first try comes 3.3 s in, longer than one await
        await(weighed);
        await(weighed);
        // The collected strings serve as the failure message, so a miss shows what the dialog did
        // report.
        assertTrue(back.toString(), weighed.getAsBoolean());
    }

    private void bound(String address, String name, String dvtype) {
        Map<String, Object> d = new LinkedHashMap<>();
        // devicesn ties the record to the phone id set in setUp.
        d.put("devicesn", PHONE);
        d.put("deviceaddress", address);
        d.put("btname", name);
        server.save(HealthyBackend.DEVICES, d);
    }

    @Test
    public void boundDevicesAreListedAndUnbound() throws Exception {
        bound("00:11:22:33:44:55", "BP:HC-503B", "1");
        bound("66:77:88:99:AA:BB", "SPO2:HC-801B", "2");
        new Preference(RuntimeEnvironment.getApplication()).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"BP:HC-503B\",\"deviceaddress\":\"00:11:22:33:44:55\",\"dvtype\":\"1\"},"
                        + "{\"btcode\":\"SPO2:HC-801B\",\"deviceaddress\":\"66:77:88:99:AA:BB\",\"dvtype\":\"2\"}]");
        // Binding paired the meter with the phone, with the user's Bluetooth permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        // Only the first device, the one unbound below, is bonded with the platform.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).setCreatedBond(true);
        MyDevicesActivity screen = Robolectric.buildActivity(MyDevicesActivity.class, new Intent()).setup().get();
        ListView rows = screen.getListView().getRefreshableView();
        // Waits for two laid-out rows, since the row views are read by position below.
        await(() -> rows.getChildCount() == 2);
        assertEquals("我的设备", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("BP:HC-503B", ((TextView) rows.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
        // The address row shows the address after a "- " prefix.
        assertEquals("- 66:77:88:99:AA:BB", ((TextView) rows.getChildAt(1).findViewById(R.id.deviceAddress)).getText().toString());

        // Unbinds row 0, BP:HC-503B, through the positive button of the confirm dialog.
        rows.getChildAt(0).findViewById(R.id.unbind_device).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list drops to one row once the server has answered.
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.list(HealthyBackend.DEVICES).size());
        // Unbinding removes only that device, from both the server and the Preference entry, and
        // the other address stays.
        assertTrue(new Preference(RuntimeEnvironment.getApplication())
                .getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains("66:77:88:99:AA:BB"));
        assertTrue(!new Preference(RuntimeEnvironment.getApplication())
                .getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains("00:11:22:33:44:55"));
    }

    /** The BLE cuff's helper, connected through the app's BLE service to the meter; what it reports lands in back. */
    private static BluetoothGatt bleCuff(List<String> back) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the service, and its binder is registered for the bind Intent, so
        // the helper's bindService reaches this instance.
        BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
                new android.content.ComponentName(app, BluetoothLeService.class), le.onBind(null));
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        // The helper is not kept: it is reached only through what it reports into back and through
        // the GATT link it opens.
        new BluetoothGlucoseBle(app, back::add, "BP:BLE", "00:11:22:33:44:55");
        // The shadow device records each BluetoothGatt connected to it, and the helper's link is
        // taken as the first.
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")).getBluetoothGatts();
        await(() -> !links.isEmpty());
        return links.get(0);
    }

    /** The cuff indicates its Blood Pressure Measurement; the readings the helper reported. */
    private static List<String> measures(BluetoothGatt link, List<String> back, byte[] measurement) throws Exception {
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(
                java.util.UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        reading.setValue(measurement);
        // Calls the GATT callback directly, as the platform would when an indication arrives.
        shadowOf(link).getGattCallback().onCharacteristicChanged(link, reading);
        await(() -> back.stream().anyMatch(json -> json.contains("success")));
        // Only reports containing "success" are returned, so other messages in back do not count
        // as readings.
        return back.stream().filter(json -> json.contains("success")).collect(Collectors.toList());
    }

    /** Another app's broadcast under the BLE cuff's data action is not taken for the cuff's reading. */
    @Test
    public void theBleCuffTakesItsReadingFromThisAppAlone() throws Exception {
        List<String> back = new ArrayList<>();
        BluetoothGatt link = bleCuff(back);
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // Sent from another package's context under the cuff's own data action and extra, with
        // values unlike those of the real indication that follows.
        app.createPackageContext("com.example.other", 0).sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
                .putExtra(BluetoothLeService.EXTRA_DATA, new byte[]{0x1e, (byte) 200, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 99}));
        // flags (time stamp and pulse), systolic, diastolic, mean, time stamp, pulse
        List<String> readings = measures(link, back, new byte[]{0x1e, (byte) 128, 0, 84, 0, 99, 0, 0, 0, 0, 0, 0, 0, 0, 72, 0});
        assertEquals(1, readings.size());
        assertTrue(readings.get(0), readings.get(0).contains("{\"sbp\":\"128\",\"dbp\":\"84\",\"pulse\":\"72\"}"));
    }

    /** A cuff that sends no time stamp: the pulse follows the mean pressure. */
    @Test
    public void theBleCuffsReadingWithoutTimeStampIsTaken() throws Exception {
        List<String> back = new ArrayList<>();
        // 152 and 96 must come back as sbp and dbp and 84 as pulse; 115 must appear in none of the
        // three fields.
        List<String> readings = measures(bleCuff(back), back, new byte[]{0x04, (byte) 152, 0, 96, 0, 115, 0, 84, 0});
        assertEquals(1, readings.size());
        assertTrue(readings.get(0), readings.get(0).contains("{\"sbp\":\"152\",\"dbp\":\"96\",\"pulse\":\"84\"}"));
    }

    /** The platform lists a meter that is neither paired nor in reach: the binding is not told the list holds it. */
    @Test
    public void aDeviceListLeftEmptyIsNotReportedAsBound() throws Exception {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("devicesn", PHONE);
        // An address that is neither bonded nor reported by discovery in this test.
        d.put("deviceaddress", "00:11:22:33:44:66");
        d.put("btcode", "BP:HC-503B");
        d.put("dvtype", "1");
        d.put("bind", "1");
        server.save(HealthyBackend.DEVICES, d);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        List<String> back = new ArrayList<>();
        // BluetoothDictionaryLoad is given the app context and a callback that appends each answer
        // to back.
        new com.midefen.operation.logic.BluetoothDictionaryLoad().onCreate(RuntimeEnvironment.getApplication(),
                (com.midefen.operation.logic.BluetoothDictionaryLoad.OnBlueToothReturnCode) back::add);
        await(() -> !back.isEmpty());
        // The test requires the first answer to carry code -1; the collected answers serve as the
        // failure message.
        assertTrue(back.toString(), back.get(0).contains("\"code\":-1"));
    }
}
