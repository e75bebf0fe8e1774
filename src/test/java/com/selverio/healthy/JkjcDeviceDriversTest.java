/*
 * Feeds each device driver frames from a BluetoothPeer on one fixed address and checks the JSON
 * strings the driver hands to its callback. Every classic driver first gets a frame it must
 * reject, which must yield no code-0 reading, then a well-formed frame built by BluetoothPeer
 * whose parsed fields are checked. The ID card tests put a record on the reader, whole or in
 * parts, before the driver asks for it. The BLE tests bind BluetoothLeService and drive the GATT
 * link through Robolectric shadows. setUp resets Bluetooth and makes a new peer before each test.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selverio.midefen.equipment.BluetoothAnimalHeat;
import com.selverio.midefen.equipment.BluetoothBG;
import com.selverio.midefen.equipment.BluetoothBloodLoop;
import com.selverio.midefen.equipment.BluetoothIDCard;
import com.selverio.midefen.equipment.BluetoothLeService;
import com.selverio.midefen.equipment.DeviceHandleForBle;
import com.selverio.midefen.equipment.BluetoothSpo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.BluetoothPeer;

/**
 * Each classic device driver on a good frame (one reading, code 0) and on a broken frame (none),
 * the device sending through the phone's serial socket; the ID card reader answering the card.
 */
@RunWith(RobolectricTestRunner.class)
public class JkjcDeviceDriversTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The peer and every driver use this one address, so each driver connects to the peer made in
     * setUp.
     */
    private static final String ADDR = "00:11:22:AA:BB:01";

    @org.junit.Before
    public void setUp() throws Exception {
        JkjcTestSupport.resetBluetooth();
        // Bluetooth state is reset first, so each test starts with only this peer at ADDR.
        device = JkjcTestSupport.peer(ADDR);
    }

    /** The readings (code 0) the driver reported after the device sent the frame. */
    private static List<JsonObject> readings(List<String> callbacks) {
        List<JsonObject> out = new ArrayList<>();
        for (String json : callbacks) {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (o.get("code").getAsInt() == 0) {
                out.add(o.getAsJsonObject("data"));
            }
        }
        return out;
    }

    private BluetoothPeer device;

    private void deviceSends(byte[] frame) throws Exception {
        JkjcTestSupport.sends(device, frame);
    }

    @Test
    public void bloodPressureCuff() throws Exception {
        List<String> got = new ArrayList<>();
        // got::add collects every callback string unparsed. The name and address tell the driver
        // which device to open.
        BluetoothBloodLoop cuff = new BluetoothBloodLoop(ctx, got::add, "BP:HC-503B", ADDR);
        // The driver is started before any frame is sent, so it is already reading when the peer
        // writes.
        cuff.onBPCreate();
        // A frame the driver must not accept: afterwards there may be callbacks, but none with
        // code 0.
        deviceSends("02A0000078".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, readings(got).size());
        deviceSends(BluetoothPeer.bloodPressureHC503B(131, 86, 77));
        // get(0) is the good frame's reading, because the rejected frame added none.
        JsonObject bp = readings(got).get(0);
        assertEquals("131", bp.get("sbp").getAsString());
        assertEquals("86", bp.get("dbp").getAsString());
        assertEquals("77", bp.get("pulse").getAsString());
        cuff.onBpDestroy();
    }

    @Test
    public void oximeter() throws Exception {
        List<String> got = new ArrayList<>();
        BluetoothSpo2 oximeter = new BluetoothSpo2(ctx, got::add, "SPO2:HC-801B", ADDR);
        oximeter.onSpo2Create();
        // A five-byte frame the oximeter driver must not turn into a reading.
        deviceSends(new byte[]{0, 70, 96, 0x10, 0});
        assertEquals(0, readings(got).size());
        deviceSends(BluetoothPeer.oximeterHC801B(96, 70));
        JsonObject spo = readings(got).get(0);
        assertEquals("96", spo.get("spo2").getAsString());
        assertEquals("70", spo.get("pulse").getAsString());
        oximeter.onSpo2Destroy();
    }

    @Test
    public void glucoseMeter() throws Exception {
        List<String> got = new ArrayList<>();
        BluetoothBG meter = new BluetoothBG(ctx, got::add, "BG:HC-601B", ADDR);
        meter.onBGCreate();
        byte[] cut = BluetoothPeer.glucoseHC601B(6.1);
        // copyOf keeps only the first nine bytes of the full frame, giving the driver an
        // incomplete frame to reject.
        deviceSends(java.util.Arrays.copyOf(cut, 9));
        assertEquals(0, readings(got).size());
        deviceSends(BluetoothPeer.glucoseHC601B(6.1));
        assertEquals("6.1", readings(got).get(0).get("bg").getAsString());
        meter.onBGDestroy();
    }

    @Test
    public void thermometer() throws Exception {
        List<String> got = new ArrayList<>();
        BluetoothAnimalHeat thermometer = new BluetoothAnimalHeat(ctx, got::add, "MEDXING-IRT", ADDR);
        thermometer.onAnimalHeatCreate();
        byte[] error = BluetoothPeer.thermometerIRT(36.6, 23.0);
        // Overwriting byte 5 with 'f' spoils the otherwise valid frame.
        error[5] = 'f';
        deviceSends(error);
        assertEquals(0, readings(got).size());
        deviceSends(BluetoothPeer.thermometerIRT(36.6, 23.0));
        List<JsonObject> r = readings(got);
        // Exactly one reading: the spoiled frame did not count and the good one was not reported
        // twice. The message shows every callback if this fails.
        assertTrue(got.toString(), r.size() == 1);
        assertEquals("36.6", r.get(0).get("thermometer").getAsString());
    }

    @Test
    public void idCardReader() throws Exception {
        // the card's text in ASCII: the parser passes it through the platform's default charset
        // (UTF-8 on a phone, whatever the locale gives on the machine running the tests)
        device.cardOnReader(BluetoothPeer.idCardRecord("ZHANG SAN", 1, 1, "19900101", "1 WENSAN ROAD HANGZHOU",
                "330102199001011234", "HANGZHOU POLICE", "20100101", "20300101"));
        List<String> got = new ArrayList<>();
        new BluetoothIDCard(ctx, got::add, "CVR-100B", ADDR).bluetoothCard();
        // The card is read after bluetoothCard returns, so the test waits for the first callback.
        JkjcTestSupport.await(() -> !got.isEmpty());
        JsonObject card = readings(got).get(0);
        assertEquals("ZHANG SAN", card.get("name").getAsString());
        assertEquals("1 WENSAN ROAD HANGZHOU", card.get("address").getAsString());
        // The sex and nation codes passed as 1 and 1 come back as 男 and 汉.
        assertEquals("男", card.get("sex").getAsString());
        assertEquals("汉", card.get("nation").getAsString());
        assertEquals("19900101", card.get("birthday").getAsString());
        assertEquals("330102199001011234", card.get("idNumber").getAsString());
    }

    @Test
    public void idCardReaderAnsweringInParts() throws Exception {
        // The reader sends the same kind of record split into several writes. The driver must join
        // them into one reading, so the count is asserted as exactly 1.
        device.cardOnReaderInParts(BluetoothPeer.idCardRecord("LI SI", 2, 1, "19850505", "2 WENSAN ROAD HANGZHOU",
                "330102198505051236", "HANGZHOU POLICE", "20100101", "20300101"));
        List<String> got = new ArrayList<>();
        new BluetoothIDCard(ctx, got::add, "CVR-100B", ADDR).bluetoothCard();
        JkjcTestSupport.await(() -> !got.isEmpty());
        assertEquals(got.toString(), 1, readings(got).size());
        assertEquals("330102198505051236", readings(got).get(0).get("idNumber").getAsString());
    }

    @Test
    public void bleScaleOfTheEarlierDriver() throws Exception {
        // The service is created by Robolectric and registered for bindService, so a driver that
        // binds BluetoothLeService gets this instance's binder.
        BluetoothLeService le = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ctx, BluetoothLeService.class), new ComponentName(ctx, BluetoothLeService.class), le.onBind(null));
        List<String> got = new ArrayList<>();
        com.selverio.midefen.abandon.BluetoothMeiLenWeight scale =
                new com.selverio.midefen.abandon.BluetoothMeiLenWeight(ctx, got::add, "VScale", ADDR);
        scale.onMLWeightCreate();
        // This list fills once the driver opens a GATT link to ADDR, so the test waits for it to
        // be non-empty.
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR)).getBluetoothGatts();
        JkjcTestSupport.await(() -> !links.isEmpty());
        // The service must be added before notifyConnection, so the driver's service discovery
        // after connecting finds it.
        shadowOf(links.get(0)).addDiscoverableService(BluetoothPeer.scale(68.4));
        shadowOf(links.get(0)).notifyConnection(ADDR);
        JkjcTestSupport.await(() -> !readings(got).isEmpty());
        assertEquals("68.4", readings(got).get(0).get("weight").getAsString());
        scale.onMLWeightDestroy();
    }

    @Test
    public void bleMeterNotFoundNamesItsKind() throws Exception {
        List<String> got = new ArrayList<>();
        // Kind 2 is the one whose not-found message names the glucose device (血糖), as the
        // assertion expects.
        DeviceHandleForBle meter = new DeviceHandleForBle(ctx, got::add, 2);
        meter.handleStart();
        // A discovery-finished broadcast with no device found. The looper is idled so the receiver
        // runs before the last callback is read.
        ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未搜索到附近的血糖设备",
                JsonParser.parseString(got.get(got.size() - 1)).getAsJsonObject().get("message").getAsString());
        meter.destory();
    }
}
