/*
 * Drives the my-devices screen under Robolectric against a local BackendServer that JkjcBackend
 * fills with its services. The tests check both what the screen lists and what the server keeps
 * under JkjcBackend.BOUND. Each test fakes the phone's Bluetooth pairings through the adapter's
 * shadow and builds MyDevicesActivity. It then binds through the + button's
 * BluetoothBindingDialog, or unbinds through a row's button and its confirm dialog. The bind
 * helper holds the whole bind sequence. Every step that loads or answers asynchronously is
 * followed by a JkjcTestSupport.await on the visible result.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.MyDevicesActivity;
import com.selverio.library.PullToRefreshListView;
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
import com.selverio.midefen.equipment.BluetoothBindingDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.JkjcBackend;

/** My devices: binding two found devices, unbinding one on the platform and on the phone. */
@RunWith(RobolectricTestRunner.class)
public class JkjcMyDevicesTest {
    /**
     * The device ID the telephony shadow reports; the first bound entry on the server must carry
     * it back as devicesn.
     */
    private static final String PHONE = "860000000000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test and stopped after it, so each test builds its own
        // stored entries.
        server = BackendServer.start();
        JkjcBackend.register(server);
        // Reading the device ID needs READ_PHONE_STATE; once it is granted, the shadow reports
        // PHONE as that ID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user taps + and picks the first of the found devices (those not bound yet); the platform binds it. */
    private void bind(MyDevicesActivity devices, int found, int boundAfter) {
        // Precondition: the screen's first load has finished. found is the number of rows the
        // dialog must offer and boundAfter the screen's list size once row 0 is bound. This line
        // presses the title's + button, which opens the binding dialog.
        devices.findViewById(R.id.jkjc_title_btn_reight1).performClick();
        // The dialog shows and fills its list asynchronously, so the helper waits for it to show
        // and then for exactly found rows before clicking.
        JkjcTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof BluetoothBindingDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        JkjcTestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == found);
        // A null view and id 0 are enough for performItemClick to pick position 0, the first
        // offered device.
        rows.performItemClick(null, 0, 0);
        // Binding counts as done only when the screen's own adapter reaches boundAfter; the
        // success toast is read after that.
        JkjcTestSupport.await(() -> devices.getAdapter().getCount() == boundAfter);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindTwoAndUnbindOne() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // the oximeter and the cuff, paired with the phone in the system settings
        BluetoothDevice oximeter = adapter.getRemoteDevice("00:11:22:AA:BB:EE");
        shadowOf(oximeter).setName("SPO2:HC-801B");
        shadowOf(oximeter).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothDevice cuff = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(cuff).setName("BP:HC-503B");
        shadowOf(cuff).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(cuff).setCreatedBond(true);
        // Both devices are bonded and returned by getBondedDevices, so the first bind expects two
        // offered rows and one bound, and the second expects one row and two bound.
        shadowOf(adapter).setBondedDevices(new java.util.LinkedHashSet<>(java.util.Arrays.asList(oximeter, cuff)));

        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class,
                new Intent(app, MyDevicesActivity.class)).setup().get();
        assertEquals("我的设备", ((TextView) devices.findViewById(R.id.title)).getText().toString());
        // Waiting for the refresh to end lets the initial load finish before the + button is
        // pressed.
        JkjcTestSupport.await(() -> !((PullToRefreshListView) devices.findViewById(R.id.list)).isRefreshing());
        bind(devices, 2, 1);
        bind(devices, 1, 2);
        // Both binds reached the server. The first stored entry has PHONE as devicesn and dvtype
        // "3".
        assertEquals(2, server.list(JkjcBackend.BOUND).size());
        JsonObject first = (JsonObject) server.list(JkjcBackend.BOUND).get(0);
        assertEquals(PHONE, first.get("devicesn").getAsString());
        assertEquals("3", first.get("dvtype").getAsString());

        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.list)).getRefreshableView();
        // The test does not fix the list's order, so the cuff's row is found by name: position 0
        // if item 0 is the cuff, otherwise 1.
        int cuffRow = "BP:HC-503B".equals(devices.getAdapter().getItem(0).getName()) ? 0 : 1;
        // getView builds the cuff's row straight from the adapter, so its label and unbind button
        // can be used without a laid-out list.
        View row = devices.getAdapter().getView(cuffRow, null, list);
        assertEquals("血压", ((TextView) row.findViewById(R.id.deviceDesc)).getText().toString());
        // Unbinding asks first; the positive button of the AlertDialog it raises confirms the
        // removal.
        row.findViewById(R.id.unbind_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirm click posted before the wait for the
        // list to shrink.
        shadowOf(Looper.getMainLooper()).idle();
        JkjcTestSupport.await(() -> devices.getAdapter().getCount() == 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.list(JkjcBackend.BOUND).size());
        // The cuff is gone from the screen, from the server and from the preference's stored
        // device list; only the oximeter's address remains.
        assertEquals("00:11:22:AA:BB:EE", devices.getAdapter().getItem(0).getAddress());
        assertFalse(new Preference(app).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains("00:11:22:AA:BB:CC"));
    }

    /** The platform already lists a device of this phone without its bind field: binding another still completes. */
    @Test
    public void bindBesideEntryWithoutBind() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        // the devices found in an earlier test stay in the app's static list
        new com.selverio.midefen.PicAppData(app).getSettings().getDevices().clear();
        // An entry already on the server for PHONE, at an address that is not paired with the
        // phone. It has only devicesn, deviceaddress, btcode and dvtype.
        JsonObject old = new JsonObject();
        old.addProperty("devicesn", PHONE);
        old.addProperty("deviceaddress", "00:11:22:AA:BB:DD");
        old.addProperty("btcode", "BG:HC-601B");
        old.addProperty("dvtype", "2");
        server.save(JkjcBackend.BOUND, old);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice oximeter = adapter.getRemoteDevice("00:11:22:AA:BB:EE");
        shadowOf(oximeter).setName("SPO2:HC-801B");
        shadowOf(oximeter).setBondState(BluetoothDevice.BOND_BONDED);
        // Only the oximeter is paired, so the dialog offers one row.
        shadowOf(adapter).setBondedDevices(new java.util.LinkedHashSet<>(java.util.Arrays.asList(oximeter)));

        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class,
                new Intent(app, MyDevicesActivity.class)).setup().get();
        JkjcTestSupport.await(() -> !((PullToRefreshListView) devices.findViewById(R.id.list)).isRefreshing());
        bind(devices, 1, 1);
        // After binding, the list holds one device, and it is the newly bound oximeter, not the
        // older server entry.
        assertEquals("00:11:22:AA:BB:EE", devices.getAdapter().getItem(0).getAddress());
    }

    /** The cuff is no longer paired with the phone (unpaired in the settings): unbinding still drops it here too. */
    @Test
    public void unbindDeviceNoLongerPaired() {
        // Only BLUETOOTH_CONNECT is granted and no bonded devices are set, so the cuff is known
        // only from the server and from the preference.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        JsonObject cuff = new JsonObject();
        cuff.addProperty("devicesn", PHONE);
        cuff.addProperty("deviceaddress", "00:11:22:AA:BB:CC");
        cuff.addProperty("btcode", "BP:HC-503B");
        cuff.addProperty("dvtype", "1");
        server.save(JkjcBackend.BOUND, cuff);
        // The preference holds bound devices as a JSON array; here the array holds the cuff's
        // object alone.
        new Preference(app).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE, "[" + cuff + "]");

        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class,
                new Intent(app, MyDevicesActivity.class)).setup().get();
        // The single row comes from the stored cuff, so the test waits for the count instead of
        // for the refresh.
        JkjcTestSupport.await(() -> devices.getAdapter().getCount() == 1);
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.list)).getRefreshableView();
        devices.getAdapter().getView(0, null, list).findViewById(R.id.unbind_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Though the cuff is not paired, unbinding still empties the list, shows the success toast
        // and removes its address from the preference.
        JkjcTestSupport.await(() -> devices.getAdapter().getCount() == 0);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new Preference(app).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains("00:11:22:AA:BB:CC"));
    }
}
